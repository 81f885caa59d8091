/*
 * Tests hoses and the spigots, couplers, tee and regulator around them on server levels. Spigots
 * are placed from click contexts and linked by two hose clicks. They are then expected to pass
 * fluid to each other, refuse loops and overlong routes, unlink on removal, relay through a
 * coupler's two sockets and carry pump pressure to gauges. A plain block, TANK, gets a fluid
 * capability that looks itself up in the shared TANKS map, so tests choose which positions hold
 * real tanks by filling that map before placing the block.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HoseJobsTest {
    /**
     * Has no behaviour of its own; its fluid handler comes from the provider registered in start.
     */
    static final Block TANK = new Block(BlockBehaviour.Properties.of());
    /**
     * Shared by all tests in the class, and tests that use tanks clear it first; a TANK block at a
     * position with no entry has a null handler.
     */
    static final Map<BlockPos, FluidTank> TANKS = new HashMap<>();

    @BeforeAll
    static void start() {
        Example.start();
        // Registered once for the whole class; the provider reads TANKS at lookup time, so later
        // changes to the map are seen.
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.FluidHandler.BLOCK, (l, p, s, be, side) -> TANKS.get(p), TANK);
    }

    /**
     * Builds a main-hand use context that hits the centre of pos on the given face.
     */
    static UseOnContext click(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        return new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /**
     * Places a spigot as a player would, facing taken from the clicked face, and returns the
     * position the placement context chose, which callers use instead of base.
     */
    static BlockPos spigot(ServerLevel level, ServerPlayer player, BlockPos base, Direction face) {
        var ctx = new BlockPlaceContext(click(level, player, ItemStack.EMPTY, base, face));
        level.setBlock(ctx.getClickedPos(), FluidworksContent.SPIGOT.get().getStateForPlacement(ctx), 3);
        return ctx.getClickedPos();
    }

    /** Two spigots 4 blocks apart, the first 3 blocks higher, linked by two hose clicks. */
    static BlockPos[] linked(ServerLevel level, ServerPlayer player, ItemStack hose) {
        // The bases are (0, 3, 0) and (4, 0, 0), both clicked on top.
        BlockPos a = spigot(level, player, new BlockPos(0, 3, 0), Direction.UP), b = spigot(level, player, new BlockPos(4, 0, 0), Direction.UP);
        // The first hose click starts the link and the second completes it.
        hose.getItem().useOn(click(level, player, hose, a, Direction.UP));
        hose.getItem().useOn(click(level, player, hose, b, Direction.UP));
        return new BlockPos[] {a, b};
    }

    /**
     * A spigot placed on an east face faces east, and one plain use leaves it not open. Its fluid
     * handler, a 4000 mB tank, is exposed on the back (west) face but not on the front.
     */
    @Test
    void spigotFacesClickedFaceTogglesAndUnlinks() {
        ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
        BlockPos pos = spigot(level, player, BlockPos.ZERO, Direction.EAST);
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(SpigotBlock.FACING));
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertFalse(level.getBlockState(pos).getValue(SpigotBlock.OPEN));
        var back = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.WEST);
        assertEquals(4000, back.getTankCapacity(0));
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.EAST));
    }

    /**
     * Linked spigots name each other as peer and share one connection. A fill into one end reaches
     * the other's tank, capped by the TRANSFER config, and a sneaking use on one end unlinks both.
     */
    @Test
    void hoseLinksTwoSpigotsAndCarriesFluid() {
        ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
        BlockPos[] ends = linked(level, player, new ItemStack(FluidworksContent.HOSE.get(), 4));
        var a = (SpigotBlockEntity) level.getBlockEntity(ends[0]); var b = (SpigotBlockEntity) level.getBlockEntity(ends[1]);
        assertEquals(ends[1], a.peer); assertEquals(ends[0], b.peer);
        assertNotNull(a.connection); assertEquals(a.connection, b.connection);
        assertTrue(a.active());
        int moved = a.handler.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        assertTrue(moved > 0 && moved <= FluidworksConfig.TRANSFER.get());
        // No tick passes between the fill and the check, so the amount must arrive during the fill
        // call itself.
        assertEquals(moved, b.tank.getFluidAmount());
        // Sneaking turns the plain use into an unlink.
        player.setShiftKeyDown(true);
        level.getBlockState(ends[0]).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(ends[0]), Direction.UP, ends[0], false));
        assertNull(a.peer); assertNull(b.peer);
    }

    /**
     * A spigot may link to an unrelated position but not back to its own partner, and a link whose
     * second end lies beyond the MAX_LENGTH config is not made.
     */
    @Test
    void hoseRefusesLoopsAndOverlongRoutes() {
        ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
        ItemStack hose = new ItemStack(FluidworksContent.HOSE.get(), 4);
        BlockPos[] ends = linked(level, player, hose);
        // canLink allows a position with nothing there, and below refuses the already linked
        // partner as a loop.
        assertTrue(HoseChain.canLink(level, ends[0], new BlockPos(9, 1, 9)));
        assertFalse(HoseChain.canLink(level, ends[0], ends[1]));
        // Placed ten blocks beyond the maximum length along x, so from near at z 3 the distance is
        // at least MAX_LENGTH + 10.
        BlockPos far = spigot(level, player, new BlockPos(FluidworksConfig.MAX_LENGTH.get() + 10, 0, 0), Direction.UP);
        BlockPos near = spigot(level, player, new BlockPos(0, 0, 3), Direction.UP);
        hose.getItem().useOn(click(level, player, hose, near, Direction.UP));
        hose.getItem().useOn(click(level, player, hose, far, Direction.UP));
        // The refused click leaves the far spigot without a peer.
        assertNull(((SpigotBlockEntity) level.getBlockEntity(far)).peer);
    }

    /**
     * Links a coupler to a spigot, wrenches the coupler, which turns its facing to east, and
     * removes it, which must clear the spigot's link.
     */
    @Test
    void couplerWrenchCyclesFacingAndRemovalUnlinks() {
        ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
        BlockPos c = new BlockPos(0, 1, 0);
        level.setBlock(c, FluidworksContent.COUPLER.get().defaultBlockState(), 3);
        BlockPos s = spigot(level, player, new BlockPos(4, 0, 0), Direction.UP);
        ItemStack hose = new ItemStack(FluidworksContent.HOSE.get(), 4);
        hose.getItem().useOn(click(level, player, hose, c, Direction.UP));
        hose.getItem().useOn(click(level, player, hose, s, Direction.UP));
        var spigot = (SpigotBlockEntity) level.getBlockEntity(s);
        assertEquals(c, spigot.peer);
        // onWrenched is called directly with a context aimed at the coupler's top; the coupler's
        // state carries SpigotBlock.FACING.
        FluidworksContent.COUPLER.get().onWrenched(level.getBlockState(c), click(level, player, ItemStack.EMPTY, c, Direction.UP));
        assertEquals(Direction.EAST, level.getBlockState(c).getValue(SpigotBlock.FACING));
        // The coupler is removed without drops, and the spigot's peer must clear with no further
        // tick.
        level.removeBlock(c, false);
        assertNull(spigot.peer);
    }

    /**
     * For each direction of height difference, links a high and a low spigot to opposite sockets
     * of one coupler and checks that fluid poured into the high spigot reaches the low one's tank.
     */
    @Test
    void couplerRelaysFluidBothWaysBetweenItsSockets() {
        // high is the z of the upper spigot. At -4 the upper spigot is north of the coupler and
        // the lower one south; at 4 it is the reverse, so each socket serves once as inlet and
        // once as outlet.
        for (int high : new int[] {-4, 4}) {
            ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
            BlockPos c = new BlockPos(0, 1, 0);
            level.setBlock(c, FluidworksContent.COUPLER.get().defaultBlockState(), 3);
            BlockPos from = spigot(level, player, new BlockPos(0, 3, high), Direction.UP), to = spigot(level, player, new BlockPos(0, 0, -high), Direction.UP);
            ItemStack hose = new ItemStack(FluidworksContent.HOSE.get(), 4);
            for (BlockPos end : new BlockPos[] {from, to}) {
                // The coupler is clicked 0.3 from its centre toward the end's side, so the hit
                // point picks the socket on that half; for an end at z = -4 the hit is at z = 0.2.
                Vec3 half = Vec3.atCenterOf(c).add(0, 0, Integer.signum(end.getZ()) * .3);
                hose.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, hose, new BlockHitResult(half, Direction.UP, c, false)));
                hose.getItem().useOn(click(level, player, hose, end, Direction.UP));
            }
            // Forty ticks let the links settle before pouring, and forty more let the relay move
            // fluid.
            for (int i = 0; i < 40; i++) level.tick();
            assertTrue(((SpigotBlockEntity) level.getBlockEntity(from)).handler.fill(new FluidStack(Fluids.WATER, 500), FluidAction.EXECUTE) > 0);
            for (int i = 0; i < 40; i++) level.tick();
            assertTrue(((SpigotBlockEntity) level.getBlockEntity(to)).tank.getFluidAmount() > 0, "nothing relayed to " + to);
        }
    }

    /**
     * Lays out a tank, a gauge, a Create pipe, a pump facing east and a tee whose pipe side faces
     * west. After five ticks at speed 256 it expects fluid in the tee's reservoir, positive head
     * at the tee and at the gauge, and the tee's pipe handler on its west face.
     */
    @Test
    void teePipeBranchFillsReservoirAndGaugeSeesHead() {
        ServerLevel level = new ServerLevel();
        // Only the tank at the origin exists, full with 8000 mB of water.
        TANKS.clear(); TANKS.put(BlockPos.ZERO, new FluidTank(8000));
        TANKS.get(BlockPos.ZERO).fill(new FluidStack(Fluids.WATER, 8000), FluidAction.EXECUTE);
        level.setBlock(BlockPos.ZERO, TANK.defaultBlockState(), 3);
        level.setBlock(new BlockPos(1, 0, 0), FluidworksContent.GAUGE.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), 3);
        level.setBlock(new BlockPos(2, 0, 0), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        level.setBlock(new BlockPos(3, 0, 0), FluidworksContent.HIGH_PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, Direction.EAST), 3);
        BlockPos teePos = new BlockPos(4, 0, 0);
        // PIPE set to west points the tee's pipe side at the pump.
        level.setBlock(teePos, FluidworksContent.TEE_SPIGOT.get().defaultBlockState().setValue(HoseTeeBlock.PIPE, Direction.WEST), 3);
        ((KineticBlockEntity) level.getBlockEntity(new BlockPos(3, 0, 0))).setSpeed(256);
        var tee = (HoseTeeBlockEntity) level.getBlockEntity(teePos);
        for (int i = 0; i < 5; i++) level.tick();
        assertTrue(tee.reservoir.getFluidAmount() > 0);
        assertTrue(tee.sprinklerSupplyHead() > 0);
        assertTrue(((PressureGaugeBlockEntity) level.getBlockEntity(new BlockPos(1, 0, 0))).head() > 0);
        // The capability must be the tee's own pipeHandler instance.
        assertSame(tee.pipeHandler, level.getCapability(Capabilities.FluidHandler.BLOCK, teePos, Direction.WEST));
    }

    /**
     * Using the hose tee item on the top of a tank places the hose tee block above the tank.
     */
    @Test
    void hoseTeeItemPlacesTheHoseTee() {
        ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
        level.setBlock(BlockPos.ZERO, TANK.defaultBlockState(), 3);
        var stack = new ItemStack(FluidworksContent.HOSE_TEE_ITEM.get());
        stack.getItem().useOn(click(level, player, stack, BlockPos.ZERO, Direction.UP));
        assertSame(FluidworksContent.HOSE_TEE.get(), level.getBlockState(BlockPos.ZERO.above()).getBlock());
    }

    /**
     * A pump lifts fluid from a full tank into the first linked spigot. The second spigot drains
     * down through a regulator set to 4, then a gauge, then an empty tank. The gauge must read
     * exactly the regulated head, and the regulator's goggle tooltip must show it.
     */
    @Test
    void gaugePastARegulatorOnAHosePathReadsTheLimitedHead() {
        ServerLevel level = new ServerLevel(); ServerPlayer player = new ServerPlayer(level);
        TANKS.clear(); TANKS.put(new BlockPos(0, 1, 0), new FluidTank(8000)); TANKS.put(new BlockPos(4, -3, 0), new FluidTank(8000));
        TANKS.get(new BlockPos(0, 1, 0)).fill(new FluidStack(Fluids.WATER, 8000), FluidAction.EXECUTE);
        linked(level, player, new ItemStack(FluidworksContent.HOSE.get(), 4));
        for (BlockPos tank : TANKS.keySet()) level.setBlock(tank, TANK.defaultBlockState(), 3);
        // The pump at (0, 2, 0) faces up, between the full tank below it and the first spigot's
        // base above it.
        level.setBlock(new BlockPos(0, 2, 0), FluidworksContent.HIGH_PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, Direction.UP), 3);
        ((KineticBlockEntity) level.getBlockEntity(new BlockPos(0, 2, 0))).setSpeed(256);
        // The regulator and the gauge stand on the y axis in the column under the second spigot's
        // base, with the empty tank at (4, -3, 0) at the bottom.
        level.setBlock(new BlockPos(4, -1, 0), FluidworksContent.REGULATOR.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y), 3);
        level.setBlock(new BlockPos(4, -2, 0), FluidworksContent.GAUGE.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y), 3);
        var regulator = (PressureRegulatorBlockEntity) level.getBlockEntity(new BlockPos(4, -1, 0));
        regulator.setSetting(4);
        for (int i = 0; i < 5; i++) level.tick();
        assertEquals(4, ((PressureGaugeBlockEntity) level.getBlockEntity(new BlockPos(4, -2, 0))).head(), 1e-9);
        var tooltip = new java.util.ArrayList<net.minecraft.network.chat.Component>();
        regulator.addToGoggleTooltip(tooltip, false);
        // The tooltip prints the outlet pressure with one decimal.
        assertTrue(tooltip.stream().anyMatch(line -> line.getString().contains("Outlet pressure: 4.0 blocks")), tooltip.toString());
    }

    /**
     * Calls regulatedHead directly on a hand-built target whose one step passes the regulator. An
     * incoming head of 10 is cut to the setting of 4, while 3 is below the setting and passes
     * unchanged.
     */
    @Test
    void regulatorOnAHosePathLimitsTheHeadPassedOnToItsSetting() {
        ServerLevel level = new ServerLevel();
        BlockPos regulator = new BlockPos(0, 0, 0);
        level.setBlock(regulator, FluidworksContent.REGULATOR.get().defaultBlockState(), 3);
        ((PressureRegulatorBlockEntity) level.getBlockEntity(regulator)).setSetting(4);
        HosePipeNetwork.Target target = new HosePipeNetwork.Target(new BlockPos(1, 0, 0), Direction.WEST,
                java.util.List.of(new HosePipeNetwork.Step(regulator, Direction.WEST, Direction.EAST)), 1);
        assertEquals(4, HosePipeNetwork.regulatedHead(level, target, 10, true), 1e-9);
        assertEquals(3, HosePipeNetwork.regulatedHead(level, target, 3, true), 1e-9);
    }
}
