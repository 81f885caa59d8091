/*
 * Checks how Fluidworks blocks behave on moving contraptions, how diagonal pipes and hose guides
 * place and respond to the wrench, how pipe mounts fit and rotate, and how the compatibility
 * layers work. Every test builds its own ServerLevel and places blocks with setBlock. It then
 * drives ticks or calls block hooks directly and checks block states, actor data, tank amounts or
 * sent packets. Beyond what Example.start sets up, tests share only global singletons:
 * PacketDistributor.SENT_TO_CLIENTS, NeoForge.EVENT_BUS and SableCompanion.INSTANCE. The tests
 * clear or undo these where an assertion depends on them.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 21, 8, 6, 7 and 27: spray on contraptions, diagonal pipes, hose guides, pipe mounts and compat. */
class MotionJobsTest {
    /**
     * Runs once before the first test, so whatever Example.start sets up is shared by every test
     * in the class.
     */
    @BeforeAll
    static void start() { Example.start(); }

    /**
     * Wraps a main-hand click on the centre of pos against the given face. It serves both as a
     * placement context, once wrapped in BlockPlaceContext, and as the context passed to
     * onWrenched.
     */
    static UseOnContext click(ServerLevel level, Player player, ItemStack stack, BlockPos pos, Direction face) {
        return new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    @Test
    void mountedSprinklerSpraysWhileMovingAndWritesItsBufferBack() {
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 70, 0);
        // The sprinkler points up, and its tank is filled before assembly so the fluid has to
        // travel into contraption storage.
        level.setBlock(pos, FluidworksContent.SMALL_SPRINKLER.get().defaultBlockState().setValue(SprinklerBlock.FACING, Direction.UP), 3);
        ((SprinklerBlockEntity) level.getBlockEntity(pos)).tank.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        Contraption contraption = new Contraption();
        contraption.entity = new AbstractContraptionEntity(level, contraption);
        // Assembly removes the world block, which is why the next check expects air. Because pos
        // is the anchor, the sprinkler's fluid ends up in storage at local BlockPos.ZERO.
        contraption.assemble(level, pos, List.of(pos));
        assertTrue(level.getBlockState(pos).isAir());
        assertEquals(1000, contraption.getStorage().fluidStorage(BlockPos.ZERO).getFluidInTank(0).getAmount());
        // Cleared so that the anyMatch below only sees packets sent during the ticks that follow.
        PacketDistributor.SENT_TO_CLIENTS.clear();
        // Each iteration ticks the world first and then moves the contraption 0.3 blocks along x,
        // so 40 iterations cover 12 blocks.
        for (int i = 0; i < 40; i++) { level.tick(); contraption.tick(new Vec3(0.3, 0, 0)); }
        // The sprinkler is the only assembled block, so the first actor pair holds its context and
        // right is that context.
        var actor = contraption.getActors().get(0).right;
        assertTrue(actor.data.getBoolean("Spraying"));
        assertTrue(actor.data.getDouble("Strength") > 0);
        assertTrue(PacketDistributor.SENT_TO_CLIENTS.stream().anyMatch(p -> p instanceof SprayActorStatusPacket s && s.active()));
        int left = contraption.getStorage().fluidStorage(BlockPos.ZERO).getFluidInTank(0).getAmount();
        // Spraying has to spend some water but not all 1000 mB, which shows the buffer was drawn
        // from rather than emptied or left untouched.
        assertTrue(left < 1000 && left > 0, "left " + left);
        // Disassembly has to put the remaining amount back into the sprinkler's own tank and clear
        // the Spraying flag on the actor data.
        contraption.disassemble();
        assertEquals(left, ((SprinklerBlockEntity) level.getBlockEntity(pos)).tank.getFluidAmount());
        assertFalse(actor.data.getBoolean("Spraying"));
    }

    @Test
    void mountedSnowCannonSpraysWithItsTopAndSpendsWater() {
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 70, 0);
        // A stone floor at y 64 spans x -40..40 and z -60..5, so snow can settle at y 65 wherever
        // the spray lands.
        for (int x = -40; x <= 40; x++) for (int z = -60; z <= 5; z++) level.setBlock(new BlockPos(x, 64, z), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 16);
        BlockState cannon = FluidworksContent.SNOW.get().defaultBlockState();
        level.setBlock(pos, cannon, 3);
        // setBlock does not run placement hooks, so setPlacedBy is called by hand; it is what puts
        // the top block above, as the next assertion checks.
        cannon.getBlock().setPlacedBy(level, pos, cannon, null, ItemStack.EMPTY);
        assertTrue(level.getBlockState(pos.above()).is(FluidworksContent.SNOW_TOP.get()));
        ((SnowCannonBlockEntity) level.getBlockEntity(pos)).tank.fill(new FluidStack(Fluids.WATER, 2000), IFluidHandler.FluidAction.EXECUTE);
        Contraption contraption = new Contraption();
        // Both the cannon and its top are assembled together; the test passes only when the pair
        // sprays and the tank drops below 2000 mB.
        contraption.assemble(level, pos, List.of(pos, pos.above()));
        for (int i = 0; i < 60; i++) { level.tick(); contraption.tick(new Vec3(0, 0, 0.5)); }
        assertTrue(contraption.getActors().get(0).right.data.getBoolean("Spraying"));
        assertTrue(contraption.getStorage().fluidStorage(BlockPos.ZERO).getFluidInTank(0).getAmount() < 2000);
        int snow = 0;
        // Counts snow at y 65 over the same floor area, and at least one layer must have landed.
        for (int x = -40; x <= 40; x++) for (int z = -60; z <= 5; z++) if (level.getBlockState(new BlockPos(x, 65, z)).is(net.minecraft.world.level.block.Blocks.SNOW)) snow++;
        assertTrue(snow > 0);
    }

    @Test
    void diagonalPipeJoinsPerpendicularNeighboursAndWrenchTurnsAPort() {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level);
        // The stone base is at y 64, and the pipe under test sits directly above it at y 65.
        BlockPos base = new BlockPos(0, 64, 0), pos = base.above();
        level.setBlock(base, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 3);
        // A yaw of -90 makes getDirection return EAST, so clicking the top of the base should give
        // the ends DOWN and EAST.
        player.setYRot(-90);
        BlockState placed = FluidworksContent.DIAGONAL.get().getStateForPlacement(new BlockPlaceContext(click(level, player, ItemStack.EMPTY, base, Direction.UP)));
        // downFirst puts DOWN first so the comparison does not depend on the order in which ends
        // returns the two directions.
        assertArrayEquals(new Direction[] {Direction.DOWN, player.getDirection()}, downFirst(placed));
        // Replaces the placed ports with UP and WEST, so that of the three neighbours placed next,
        // only the west and upper pipes face a port.
        level.setBlock(pos, DiagonalPipeBlock.ports(placed, Direction.UP, Direction.WEST), 3);
        level.setBlock(pos.west(), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        level.setBlock(pos.above(), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        level.setBlock(pos.north(), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        assertTrue(level.getBlockState(pos.west()).getValue(FluidPipeBlock.EAST));
        assertTrue(level.getBlockState(pos.above()).getValue(FluidPipeBlock.DOWN));
        // The north pipe stays unconnected because the diagonal has no north port.
        assertFalse(level.getBlockState(pos.north()).getValue(FluidPipeBlock.SOUTH));
        // Wrenching from the top keeps the UP port and turns WEST to EAST, as the ends check
        // shows; a pipe placed east afterwards then links back.
        FluidworksContent.DIAGONAL.get().onWrenched(level.getBlockState(pos), click(level, player, ItemStack.EMPTY, pos, Direction.UP));
        assertArrayEquals(new Direction[] {Direction.UP, Direction.EAST}, DiagonalPipeBlock.ends(level.getBlockState(pos)));
        level.setBlock(pos.east(), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        assertTrue(level.getBlockState(pos.east()).getValue(FluidPipeBlock.WEST));
        assertInstanceOf(DiagonalPipeBlockEntity.class, level.getBlockEntity(pos));
    }

    static Direction[] downFirst(BlockState state) {
        Direction[] ends = DiagonalPipeBlock.ends(state);
        return ends[0] == Direction.DOWN ? ends : new Direction[] {ends[1], ends[0]};
    }

    @Test
    void hoseGuideHeadingComesFromFaceAndYawAndWrenchSteps() {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level);
        player.setYRot(90);
        BlockPos pos = new BlockPos(0, 64, 0);
        var guide = FluidworksContent.GUIDE.get();
        // A click on the top face gives a non-horizontal guide, while a click on the east side
        // face gives a horizontal one, each with its own heading index.
        BlockState floor = guide.getStateForPlacement(new BlockPlaceContext(click(level, player, ItemStack.EMPTY, pos, Direction.UP)));
        assertEquals(HoseGuideBlock.Heading.values()[6], floor.getValue(HoseGuideBlock.HEADING));
        assertFalse(floor.getValue(HoseGuideBlock.HORIZONTAL));
        BlockState wall = guide.getStateForPlacement(new BlockPlaceContext(click(level, player, ItemStack.EMPTY, pos, Direction.EAST)));
        assertEquals(HoseGuideBlock.Heading.values()[2], wall.getValue(HoseGuideBlock.HEADING));
        assertTrue(wall.getValue(HoseGuideBlock.HORIZONTAL));
        // The floor state is put in the world first, because the wrench changes the block at the
        // clicked position; the stepped heading is then read from the level.
        level.setBlock(pos.above(), floor, 3);
        ((HoseGuideBlock) guide).onWrenched(floor, click(level, player, ItemStack.EMPTY, pos.above(), Direction.UP));
        assertEquals(HoseGuideBlock.Heading.values()[7], level.getBlockState(pos.above()).getValue(HoseGuideBlock.HEADING));
    }

    @Test
    void pipeMountBracketsStraightAndDiagonalPipesAndTurnsWithTheStructure() {
        PipeMountBlock mount = FluidworksContent.PIPE_MOUNT.get();
        BlockState diagonal = FluidworksContent.DIAGONAL.get().defaultBlockState(); // ports WEST and UP
        // Fitted from the north side of a diagonal with WEST and UP ports, the bracket takes the
        // up/west profile. From the UP side, which is itself a port, no bracket fits.
        BlockState bracket = mount.getSuitableBracket(diagonal, Direction.NORTH).orElseThrow();
        assertEquals(PipeMountProfile.of("up", "west"), bracket.getValue(PipeMountBlock.PROFILE));
        assertTrue(mount.getSuitableBracket(diagonal, Direction.UP).isEmpty());
        // A clockwise quarter turn maps west to north, so the profile becomes up/north and the
        // facing moves from NORTH to EAST.
        assertEquals(PipeMountProfile.of("up", "north"), mount.rotate(bracket, Rotation.CLOCKWISE_90).getValue(PipeMountBlock.PROFILE));
        BlockState straight = AllBlocks.FLUID_PIPE.get().defaultBlockState().setValue(FluidPipeBlock.NORTH, true).setValue(FluidPipeBlock.SOUTH, true);
        BlockState onStraight = mount.getSuitableBracket(straight, Direction.EAST).orElseThrow();
        assertEquals(PipeMountProfile.STRAIGHT, onStraight.getValue(PipeMountBlock.PROFILE));
        // Turning a bracket that sits east of a north-south pipe has to give the same facing and
        // axis flag as a bracket fitted fresh from the south of an east-west pipe.
        BlockState turned = mount.rotate(onStraight, Rotation.CLOCKWISE_90);
        BlockState eastWest = AllBlocks.FLUID_PIPE.get().defaultBlockState().setValue(FluidPipeBlock.EAST, true).setValue(FluidPipeBlock.WEST, true);
        BlockState expected = mount.getSuitableBracket(eastWest, Direction.SOUTH).orElseThrow();
        assertEquals(Direction.SOUTH, turned.getValue(PipeMountBlock.FACING));
        assertEquals(expected.getValue(PipeMountBlock.AXIS_ALONG_FIRST_COORDINATE), turned.getValue(PipeMountBlock.AXIS_ALONG_FIRST_COORDINATE));
        assertEquals(Direction.EAST, mount.rotate(bracket, Rotation.CLOCKWISE_90).getValue(PipeMountBlock.FACING));
        // Profiles are built from two ends, and two opposite ends such as up and down are
        // rejected.
        assertThrows(IllegalArgumentException.class, () -> PipeMountProfile.of("up", "down"));
    }

    @Test
    void compatWithStandInModsPresent() {
        assertTrue(BitsBobsCompat.loaded());
        ServerLevel level = new ServerLevel();
        Player player = new Player(level);
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, FluidworksContent.DIAGONAL.get().defaultBlockState(), 3);
        assertNotNull(BitsBobsCompat.behaviour((DiagonalPipeBlockEntity) level.getBlockEntity(pos)));
        // Posting a red dye use before the block handles it is what colours the pipe, which
        // BitsBobsCompat.dye then reports.
        NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(click(level, player, new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties())), pos, Direction.UP), UseItemOnBlockEvent.UsePhase.ITEM_BEFORE_BLOCK));
        assertEquals(DyeColor.RED, BitsBobsCompat.dye(level, pos));
        // The colour value is the dye id plus one; for example, RED has id 14, so the value is 15.
        assertEquals(DyeColor.RED.getId() + 1, BitsBobsCompat.color(level, pos));
        BlockPos old = pos.above(2);
        // Places a diagonal that still carries its colour in the block state, with BLUE id 11
        // stored as 12. One tick migrates it, so the state drops to 0 while dye still reports
        // BLUE.
        level.setBlock(old, FluidworksContent.DIAGONAL.get().defaultBlockState().setValue(PipeColors.COLOR, DyeColor.BLUE.getId() + 1), 3);
        level.tick();
        assertEquals(0, level.getBlockState(old).getValue(PipeColors.COLOR), "migration leaves the colour in the state");
        assertEquals(DyeColor.BLUE, BitsBobsCompat.dye(level, old));

        // The diagonal map's keys must follow the MATERIALS order exactly; there must be six
        // diagonal blocks, and every registered item must appear in the creative tab.
        assertEquals(TfmgCompat.MATERIALS, List.copyOf(TfmgCompat.DIAGONALS.keySet()));
        assertEquals(6, TfmgCompat.diagonalBlocks().length);
        for (var item : TfmgCompat.ITEMS.values())
            assertTrue(Example.TAB.getEntries().stream().anyMatch(s -> s.getItem() == item.get()), item.getId().toString());

        // Adds a 16 by 256 by 16 plot starting at PLOT_GRID_X. It is placed at world position
        // (100, 80, 50) with no rotation and pivots on plot point (PLOT_GRID_X, 64, 0).
        var ship = SableCompanion.INSTANCE.addSubLevel(new SableCompanion.SubLevel(level, new BlockPos(SableCompanion.PLOT_GRID_X, 0, 0),
                new BlockPos(SableCompanion.PLOT_GRID_X + 15, 255, 15), new Pose3d(new Vector3d(100, 80, 50), new Quaterniond(), new Vector3d(SableCompanion.PLOT_GRID_X, 64, 0))));
        try {
            // The point sits half a block from the pivot on each axis, so it maps to 100.5, 80.5,
            // 50.5. The block at the pivot then gives a height of 80.5, its centre in world space.
            assertEquals(new Vec3(100.5, 80.5, 50.5), MotionSpace.global(level, new Vec3(SableCompanion.PLOT_GRID_X + .5, 64.5, .5)));
            assertEquals(80.5, MotionSpace.height(level, new BlockPos(SableCompanion.PLOT_GRID_X, 64, 0)));
            assertTrue(MotionSpace.same(level, new BlockPos(SableCompanion.PLOT_GRID_X, 64, 0), new BlockPos(SableCompanion.PLOT_GRID_X + 1, 64, 0)));
            // Two blocks inside the plot count as the same space, but a plot block and the world
            // origin do not.
            assertFalse(MotionSpace.same(level, new BlockPos(SableCompanion.PLOT_GRID_X, 64, 0), BlockPos.ZERO));
        } finally {
            // Removing the sub-level in finally keeps the singleton from carrying the plot into
            // later tests, even when an assertion fails.
            SableCompanion.INSTANCE.removeSubLevel(ship);
        }
    }
}
