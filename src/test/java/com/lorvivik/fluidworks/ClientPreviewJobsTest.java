/*
 * Checks client-side behaviour in three areas. It bakes the diagonal pipe geometry and passes it
 * through the model-swap hook, so a dyed pipe renders with a tinted painted texture. It draws hose
 * and sprinkler previews during the after-block-entities render stage, and it plays the snow
 * cannon's operating sound as a loop and then stops it. All tests share the Minecraft singleton:
 * mirror and the placement code set its level and player, drawn sets its hit result, and later
 * steps read what earlier ones left there. Server setups are copied to a client level through
 * mirror before client code reads them, and the count of vertices flushed by the buffer source
 * shows whether a preview was drawn.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.lorvivik.fluidworks.client.BitsBobsPipeModel;
import com.lorvivik.fluidworks.example.Example;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.model.ModelSwapper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 26: the diagonal pipe model, the Bits'n'Bobs repaint, colours, the hose and sprinkler previews and operating sounds. */
class ClientPreviewJobsTest {
    /**
     * One client instance serves the whole class, and the helpers overwrite its level, player and
     * hit result, so each test sets what it needs before reading them.
     */
    static final Minecraft MC = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        // Runs once before any test; the tests post events to Example.BUS and NeoForge.EVENT_BUS
        // and look up content the mod registers.
        Example.start();
    }

    /** The client's copy of the server's blocks at the given positions, with their block entities' sync data. */
    static ClientLevel mirror(ServerLevel server, ClientLevel client, BlockPos... positions) {
        // Each block state is set first with flag 3, so the client block entity exists when its
        // sync data is read below; only SmartBlockEntity instances have their data copied, and
        // other block entities keep their client defaults.
        for (BlockPos pos : positions) {
            client.setBlock(pos, server.getBlockState(pos), 3);
            if (server.getBlockEntity(pos) instanceof SmartBlockEntity be) {
                CompoundTag tag = new CompoundTag();
                // The final true asks for the client-sync form of the data, which is the form read
                // on the client side.
                be.write(tag, server.registryAccess(), true);
                ((SmartBlockEntity) client.getBlockEntity(pos)).read(tag, client.registryAccess(), true);
            }
        }
        // Points the client at this level and gives it a player there, keeping the existing player
        // when it already lives in this level, so a position or held item set between two mirror
        // calls survives.
        MC.level = client;
        if (MC.player == null || MC.player.level() != client) MC.player = new LocalPlayer(client);
        return client;
    }

    /**
     * Gets the model's quads for the block at pos, with the model data the model builds from the
     * level, so the dyed state at that position reaches getQuads; the null side asks for the
     * general quads, and the fixed seed makes the result repeatable.
     */
    static List<BakedQuad> quads(BakedModel model, ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return model.getQuads(state, null, RandomSource.create(0), model.getModelData(level, pos, state, ModelData.EMPTY), null);
    }

    /** Whether a quad has a vertex at (x, y) within a hundredth. */
    static boolean corner(List<BakedQuad> quads, double x, double y) {
        // Each vertex spans eight ints in the block vertex format, with x and y stored as float
        // bits at offsets 0 and 1; z is ignored. For example, a target of 3/16 = 0.1875 matches a
        // stored 0.19 but not 0.2.
        for (BakedQuad quad : quads)
            for (int i = 0; i < 4; i++)
                if (Math.abs(Float.intBitsToFloat(quad.getVertices()[i * 8]) - x) < .01 && Math.abs(Float.intBitsToFloat(quad.getVertices()[i * 8 + 1]) - y) < .01)
                    return true;
        return false;
    }

    /**
     * Counts the vertices flushed by one after-block-entities render pass while the player aims at
     * hit, by subtracting the buffer source's running counter before and after; 0 means nothing
     * was drawn.
     */
    static int drawn(BlockHitResult hit) {
        // The hit result is set before the event is posted, because the render handlers read the
        // aim during the pass.
        MC.hitResult = hit;
        int before = MC.renderBuffers().bufferSource().flushedVertices;
        Camera camera = new Camera();
        camera.setPosition(new Vec3(0, 66, 4));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, new PoseStack(), camera));
        return MC.renderBuffers().bufferSource().flushedVertices - before;
    }

    /**
     * Bakes the diagonal geometry with ports up and west and passes it through the model-swap
     * hook. It then checks that the wrapped model draws collars only at unjoined ports, that a
     * dyed pipe gets the painted sprite with tint index 0, and that an undyed pipe keeps the plain
     * sprite.
     */
    @Test
    void diagonalPipeModelBakesBothCollarsAndBitsBobsRepaintsAndTintsADyedPipe() {
        var loaders = new ModelEvent.RegisterGeometryLoaders();
        Example.BUS.post(loaders);
        // The loader is looked up by the id fluidworks:diagonal_pipe and reads its two port
        // directions from the JSON object.
        IUnbakedGeometry<?> geometry = loaders.loaders.get(ResourceLocation.fromNamespaceAndPath("fluidworks", "diagonal_pipe"))
                .read(JsonParser.parseString("{\"first\": \"up\", \"second\": \"west\"}").getAsJsonObject(), null);
        var atlas = MC.getAtlas(InventoryMenu.BLOCK_ATLAS);
        // Every material resolves to Create's block/pipes sprite, so any quad with a different
        // sprite got it from the repaint.
        BakedModel baked = geometry.bake(name -> new Material(InventoryMenu.BLOCK_ATLAS, ResourceLocation.fromNamespaceAndPath("create", "block/pipes")),
                null, material -> atlas.getSprite(material.texture()), null, ItemOverrides.EMPTY);
        var brass = TfmgCompat.DIAGONALS.get("brass").get();
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        // The same baked model is stored under every block-state model location of the brass
        // diagonal, so whichever entry is read back after ModifyBakingResult stands for all of
        // them.
        for (var location : ModelSwapper.getAllBlockStateModelLocations(brass)) models.put(location, baked);
        Example.BUS.post(new ModelEvent.ModifyBakingResult(models, material -> atlas.getSprite(material.texture())));
        BakedModel model = models.values().iterator().next();
        assertInstanceOf(BitsBobsPipeModel.class, model);

        // A lone pipe (ports up and west) dyed red, and a pair whose lower pipe meets its upper neighbour seamlessly.
        ClientLevel level = new ClientLevel();
        BlockPos lone = new BlockPos(8, 64, 0), lower = new BlockPos(0, 64, 0);
        MC.level = level;
        MC.player = new LocalPlayer(level);
        // Makes three placements: the lone pipe against stone to its west, the lower pipe the same
        // way, then a pipe on top of the lower one. The third click targets lower itself, which
        // already holds a pipe, so no stone is set and its UP face is hit; the identity check
        // works because the array holds the very same lower object.
        for (BlockPos[] click : new BlockPos[][] {{lone.west(), lone}, {lower.west(), lower}, {lower, lower.above()}}) {
            if (click[0] != lower) level.setBlockAndUpdate(click[0], Blocks.STONE.defaultBlockState());
            var place = new BlockPlaceContext(new UseOnContext(level, MC.player, InteractionHand.MAIN_HAND, ItemStack.EMPTY,
                    new BlockHitResult(Vec3.atCenterOf(click[0]), click[0] == lower ? Direction.UP : Direction.EAST, click[0], false)));
            // getStateForPlacement picks the ports from the click, and setBlockAndUpdate notifies
            // neighbours, so the lower pipe's state can react to the pipe placed above it.
            level.setBlockAndUpdate(click[1], brass.getStateForPlacement(place));
        }
        // Uses a red dye on the lone pipe in the item-before-block phase; lower is never dyed.
        NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(new UseOnContext(level, MC.player, InteractionHand.MAIN_HAND,
                new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties())), new BlockHitResult(Vec3.atCenterOf(lone), Direction.UP, lone, false)),
                UseItemOnBlockEvent.UsePhase.ITEM_BEFORE_BLOCK));

        List<BakedQuad> painted = quads(model, level, lone), plain = quads(model, level, lower);
        // A vertex at (3/16, 1) marks the collar at the up port, and one at (0, 3/16) marks the
        // collar at the west port. The lower pipe keeps its west collar but not its up collar.
        assertTrue(corner(painted, 3 / 16., 1) && corner(painted, 0, 3 / 16.), "the lone pipe lacks a collar at its up or west port");
        assertTrue(!corner(plain, 3 / 16., 1) && corner(plain, 0, 3 / 16.), "the seamless up end kept its collar");
        // On the dyed pipe every quad, collars included, must use the painted sprite and carry
        // tint index 0, so the colour handler below applies to it.
        for (BakedQuad quad : painted) {
            assertEquals("block/painted_pipes", quad.getSprite().contents().name().getPath());
            assertEquals(0, quad.getTintIndex());
        }
        for (BakedQuad quad : plain) assertEquals("block/pipes", quad.getSprite().contents().name().getPath());

        var colors = new RegisterColorHandlersEvent.Block();
        Example.BUS.post(colors);
        // The colour handler registered for the brass diagonal must return this value for the
        // red-dyed pipe at tint index 0.
        assertEquals(0xB02E26, colors.colors.get(brass).getColor(level.getBlockState(lone), level, lone, 0));
    }

    /**
     * Starts a hose link, then checks two previews. The hose preview toward a second spigot draws
     * only while the hose is in hand, and the sprinkler coverage outline draws only while an item
     * tagged as a wrench is held.
     */
    @Test
    void hoseAndSprinklerPreviewsDrawWhileAimingWithTheRightItem() {
        ServerLevel server = new ServerLevel();
        ServerPlayer sender = new ServerPlayer(server);
        BlockPos a = new BlockPos(0, 65, 0), b = new BlockPos(4, 64, 0);
        BlockState spigot = FluidworksContent.SPIGOT.get().defaultBlockState().setValue(SpigotBlock.FACING, Direction.UP);
        server.setBlockAndUpdate(a, spigot);
        server.setBlockAndUpdate(b, spigot);
        ItemStack hose = new ItemStack(FluidworksContent.HOSE.get());
        // Only spigot a is clicked with the hose, and b is left to be aimed at, so any preview
        // must run from the started link toward the aimed spigot.
        hose.getItem().useOn(new UseOnContext(server, sender, InteractionHand.MAIN_HAND, hose,
                new BlockHitResult(Vec3.atCenterOf(a), Direction.UP, a, false)));
        // Both spigots and their synced data are copied, because the preview is drawn from the
        // client level.
        ClientLevel client = mirror(server, new ClientLevel(), a, b);
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, hose);
        BlockHitResult atB = new BlockHitResult(Vec3.atCenterOf(b), Direction.UP, b, false);
        assertTrue(drawn(atB) > 0, "no hose preview toward the aimed spigot");
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the same aim and an empty hand, nothing may be drawn.
        assertEquals(0, drawn(atB));

        BlockPos head = new BlockPos(0, 64, 8);
        // A 7 by 7 stone floor one level below the head, centred on it, gives the sprinkler cells
        // to cover.
        for (int x = -3; x <= 3; x++)
            for (int z = 5; z <= 11; z++)
                client.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        client.setBlockAndUpdate(head, FluidworksContent.SMALL_SPRINKLER.get().defaultBlockState().setValue(SprinklerBlock.FACING, Direction.UP));
        Item wrench = new Item(new Item.Properties());
        // A fresh item counts as a wrench only through membership of the TOOLS_WRENCH tag.
        BuiltInRegistries.ITEM.getTag(Tags.Items.TOOLS_WRENCH).add(wrench);
        BlockHitResult atHead = new BlockHitResult(Vec3.atCenterOf(head), Direction.UP, head, false);
        assertEquals(0, drawn(atHead), "outlined without a wrench");
        // The wrench goes in the off hand while the main hand is empty, so the outline must not
        // depend on the main hand.
        MC.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(wrench));
        int outlined = drawn(atHead);
        // Each outlined cell is a square of four line segments with two vertices each, so the
        // total is a positive multiple of eight; for example, 12 cells give 96 vertices.
        assertTrue(outlined > 0 && outlined % 8 == 0, "expected square outlines of covered cells, got " + outlined + " vertices");
    }

    /**
     * Runs a snow cannon on the server and mirrors it to the client. It checks that the operating
     * sound plays as a loop while the cannon sprays, then stops and leaves the sound manager once
     * the cannon halts.
     */
    @Test
    void snowCannonOperatingSoundLoopsWhileItSpraysAndFadesOutWhenItStops() {
        ServerLevel server = new ServerLevel();
        BlockPos o = SprayJobsTest.O;
        BlockState body = FluidworksContent.SNOW.get().defaultBlockState();
        server.setBlockAndUpdate(o, body);
        body.getBlock().setPlacedBy(server, o, body, null, ItemStack.EMPTY);
        SnowCannonBlockEntity cannon = (SnowCannonBlockEntity) server.getBlockEntity(o);
        // The cannon is fed from its south side and given speed 128; after five server ticks it
        // must be spraying.
        SprayJobsTest.fill(server, o, Direction.SOUTH, 2000);
        cannon.setSpeed(128);
        SprayJobsTest.ticks(server, 5);
        assertTrue(cannon.spraying());
        // Both the cannon's position and the block above it are copied to the client.
        ClientLevel client = mirror(server, new ClientLevel(), o, o.above());
        // Puts the player four blocks east of the cannon, so the sound's volume is worked out at a
        // short distance.
        MC.player.setPos(o.getX() + 4, o.getY(), o.getZ());
        for (int i = 0; i < 10; i++) { client.tick(); MC.tick(); }
        // Finds the loop among the playing sounds by its tickable type and the SNOW sound event;
        // orElseThrow fails the test if no such sound started.
        var loop = MC.getSoundManager().playing.stream().filter(s -> s instanceof AbstractTickableSoundInstance t
                && t.getSound() == FluidworksSounds.SNOW.get()).map(AbstractTickableSoundInstance.class::cast).findFirst().orElseThrow();
        // The volume must be above 0.05, so a sound that started but is silent does not pass.
        assertTrue(loop.isLooping() && loop.getVolume() > .05F, "volume " + loop.getVolume());
        cannon.setSpeed(0);
        SprayJobsTest.ticks(server, 2);
        // Only the cannon's own position is copied again, bringing over its stopped state; the
        // client level is reused, so the player and the playing sound stay.
        mirror(server, client, o);
        // Forty ticks leave time for the fade before the loop must report stopped and be gone from
        // the playing set.
        for (int i = 0; i < 40; i++) { client.tick(); MC.tick(); }
        assertTrue(loop.isStopped());
        assertFalse(MC.getSoundManager().playing.contains(loop));
    }
}
