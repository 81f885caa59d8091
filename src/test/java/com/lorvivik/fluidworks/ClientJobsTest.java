/*
 * Checks the client-side wiring the mod registers on Example.BUS. The first test posts the
 * renderer and colour-handler registration events, then checks that each listed block entity type
 * gets a renderer and that a few blocks and an item get fixed tints. The second test places
 * working blocks in a client level and feeds each one a client packet. It then draws each block
 * through its registered renderer and checks the render types it uses, that none are empty, and
 * whether the output changes between partial ticks. It also checks the hose mesh on a server
 * level, and that the SNOW block rendered on a contraption matches the placed one. draw and
 * vertices turn renderer output into maps that can be compared.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client wiring that FlowMeterMod hands the mod bus on the client. */
class ClientJobsTest {
    @BeforeAll
    static void start() {
        Example.start();
    }

    @Test
    void clientRegistrationHooksEveryRendererAndColourHandler() {
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        // Posting the event lets every listener on the bus fill blockEntityRenderers, which the
        // loop below reads by type.
        Example.BUS.post(renderers);
        // Ten types are checked, and a missing one fails with its registry id.
        for (var type : java.util.List.of(FluidworksContent.FOUNTAIN_ENTITY, FluidworksContent.TEE_ENTITY, FluidworksContent.COUPLER_ENTITY,
                FluidworksContent.SNOW_ENTITY, FluidworksContent.GAUGE_ENTITY, FluidworksContent.REGULATOR_ENTITY, FluidworksContent.SPIGOT_ENTITY,
                FluidworksContent.HIGH_PUMP_ENTITY, FluidworksContent.SPRINKLER_ENTITY, FlowMeterMod.METER_ENTITY))
            assertTrue(renderers.blockEntityRenderers.containsKey(type.get()), type.getId() + " has no renderer");
        RegisterColorHandlersEvent.Block blocks = new RegisterColorHandlersEvent.Block();
        Example.BUS.post(blocks);
        // Tints are asked for with tint index 0 and a null level and position, so the handlers
        // must not need either.
        assertEquals(0xBC8273, blocks.colors.get(FluidworksContent.HIGH_PUMP.get()).getColor(FluidworksContent.HIGH_PUMP.get().defaultBlockState(), null, null, 0));
        assertEquals(0xFFFFFF, blocks.colors.get(FluidworksContent.DIAGONAL.get()).getColor(FluidworksContent.DIAGONAL.get().defaultBlockState(), null, null, 0));
        RegisterColorHandlersEvent.Item items = new RegisterColorHandlersEvent.Item();
        Example.BUS.post(items);
        // Item tints are checked on a one-item hose stack.
        assertEquals(0x6F6253, items.colors.get(FluidworksContent.HOSE.get()).getColor(new net.minecraft.world.item.ItemStack(FluidworksContent.HOSE.get()), 0));
    }

    /** The vertices be's registered renderer records per render type at the given partial tick. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<String, List<Vector3f>> draw(EntityRenderersEvent.RegisterRenderers renderers, BlockEntity be, float partial) {
        // A fresh buffer source holds only this one render's vertices.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        ((BlockEntityRenderer) renderers.blockEntityRenderers.get(be.getType()).create(new BlockEntityRendererProvider.Context()))
                .render(be, partial, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        return vertices(buffers);
    }

    static Map<String, List<Vector3f>> vertices(MultiBufferSource.BufferSource buffers) {
        // The TreeMap keys the vertices by render type name in sorted order.
        Map<String, List<Vector3f>> out = new TreeMap<>();
        // Only the first three floats of each buffered vertex become a position, so the
        // comparisons look at geometry alone.
        buffers.pending.forEach((type, list) -> out.put(type.toString(), list.stream().map(v -> new Vector3f(v[0], v[1], v[2])).toList()));
        return out;
    }

    @Test
    void everyRendererDrawsItsPlacedWorkingBlockAndTheMountedCannonMatchesThePlacedOne() {
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        Example.BUS.post(renderers);
        ClientLevel client = new ClientLevel();
        // Each row: a block, the packet that makes it work on the client, the render types it draws, and whether it moves between ticks.
        record Row(BlockState state, Consumer<CompoundTag> packet, Set<String> types, boolean moves) {}
        // HIGH_PUMP is the only row expected to draw the same at both partial ticks.
        List<Row> rows = List.of(
                new Row(FluidworksContent.FOUNTAIN.get().defaultBlockState().setValue(FountainBlock.FACING, Direction.UP), t -> { t.putBoolean("Active", true); t.putDouble("Head", 5); }, Set.of("solid", "translucent"), true),
                new Row(FluidworksContent.SNOW.get().defaultBlockState(), t -> { t.putBoolean("Spraying", true); t.putDouble("OperatingRPM", 64); t.putInt("Yaw", 30); t.putInt("Pitch", 40); }, Set.of("solid", "cutout"), true),
                new Row(FluidworksContent.ROTARY_SPRINKLER.get().defaultBlockState().setValue(SprinklerBlock.FACING, Direction.UP), t -> t.putBoolean("Spraying", true), Set.of("solid"), true),
                new Row(FluidworksContent.GAUGE.get().defaultBlockState(), t -> {}, Set.of("solid"), true),
                new Row(FluidworksContent.REGULATOR.get().defaultBlockState(), t -> {}, Set.of("solid"), true),
                new Row(FlowMeterMod.METER.get().defaultBlockState(), t -> {}, Set.of("solid"), true),
                new Row(FluidworksContent.HIGH_PUMP.get().defaultBlockState(), t -> {}, Set.of("solid"), false));
        List<BlockEntity> placed = new ArrayList<>();
        for (Row row : rows) {
            // Blocks sit six apart along x (0, 6, 12, and so on), using the count already placed.
            BlockPos pos = new BlockPos(6 * placed.size(), 64, 0);
            client.setBlock(pos, row.state(), 3);
            CompoundTag packet = new CompoundTag();
            row.packet().accept(packet);
            ((SmartBlockEntity) client.getBlockEntity(pos)).read(packet, client.registryAccess(), true);
            placed.add(client.getBlockEntity(pos));
        }
        // Six client ticks let each block entity run its client tick before anything is drawn.
        for (int i = 0; i < 6; i++) client.tick();
        // After the ticks, the needles are pinned so that partial 0 and partial 1 blend to
        // different angles, which the moves column expects.
        for (BlockEntity be : placed) {
            // Needles swing from an empty reading last tick to a full one now.
            if (be instanceof PressureGaugeBlockEntity gauge) { gauge.previousNeedle = 0; gauge.needle = 1; }
            if (be instanceof PressureRegulatorBlockEntity regulator) { regulator.previousNeedle = 0; regulator.needle = 1; }
            if (be instanceof FlowMeterBlockEntity meter) { meter.previousNeedle = 0; meter.needle = 1; }
        }
        for (int i = 0; i < rows.size(); i++) {
            var start = draw(renderers, placed.get(i), 0);
            // The render types drawn must match the row's set exactly, no more and no fewer.
            assertEquals(rows.get(i).types(), start.keySet(), rows.get(i).state().toString());
            assertTrue(start.values().stream().noneMatch(List::isEmpty), rows.get(i).state() + " drew nothing in " + start);
            // moves is true exactly when the output at partial 0 differs from the output at
            // partial 1.
            assertEquals(rows.get(i).moves(), !start.equals(draw(renderers, placed.get(i), 1)), rows.get(i).state() + " moving between ticks");
        }
        // Row 0 is the fountain, whose translucent layer must hold at least 32 vertices.
        assertTrue(draw(renderers, placed.get(0), 0).get("translucent").size() >= 32, "fountain water mesh");

        ServerLevel server = new ServerLevel();
        // The hose ends come from HoseJobsTest.linked on a separate server level, given four hose
        // items.
        BlockPos[] ends = HoseJobsTest.linked(server, new ServerPlayer(server), new ItemStack(FluidworksContent.HOSE.get(), 4));
        var hose = new ArrayList<Vector3f>();
        for (BlockPos end : ends)
            draw(renderers, server.getBlockEntity(end), 0).values().forEach(hose::addAll);
        // The vertices from both ends together must be a positive multiple of 32.
        assertTrue(hose.size() >= 32 && hose.size() % 32 == 0, "hose mesh of " + hose.size() + " vertices");

        BlockEntity cannon = placed.get(1);
        // The contraption context starts from the placed block's saved data, the same data its
        // block entity holds.
        MovementContext mounted = new MovementContext(client, cannon.getBlockState(), BlockPos.ZERO, cannon.saveWithoutMetadata(client.registryAccess()), null);
        // Spraying and RPM are written into the context's data before rendering.
        mounted.data.putBoolean("Spraying", true);
        mounted.data.putDouble("RPM", 64);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        MovementBehaviour.REGISTRY.get(cannon.getBlockState().getBlock()).renderInContraption(mounted, new VirtualRenderWorld(), new ContraptionMatrices(), buffers);
        // The contraption render must match the placed render at partial 0, vertex for vertex and
        // by render type.
        assertEquals(draw(renderers, cannon, 0), vertices(buffers));
    }
}
