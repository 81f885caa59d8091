/*
 * Moves water along a pumped line that line() builds on the x axis. Each tank is a plain block
 * whose fluid handler is looked up by position in the static TANKS map; that lookup is registered
 * once. line() clears and refills the map on every call, so each test starts from full source and
 * empty target tanks. moved() ticks the level and returns the mB the target gained, and most
 * assertions compare that against pump speed times PUMP_MULTIPLIER or a device setting.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.kipti.bnb.content.decoration.dyeable.pipes.DyeablePipeBehaviour;
import com.lorvivik.fluidworks.example.Example;
import com.lorvivik.fluidworks.mixin.MeterMixinPlugin;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Pumped pipe lines: tank (x0) - pipe - pump (x2, facing east) - pipe - device (x4) - pipe - tank (x6). */
class NetworkJobsTest {
    /**
     * A bare block that acts as a tank only because the capability registered in start resolves it
     * through TANKS.
     */
    static final Block TANK = new Block(BlockBehaviour.Properties.of());
    static final Map<BlockPos, FluidTank> TANKS = new HashMap<>();
    static final BlockPos SOURCE = new BlockPos(0, 0, 0), PUMP = new BlockPos(2, 0, 0), DEVICE = new BlockPos(4, 0, 0), TARGET = new BlockPos(6, 0, 0);

    @BeforeAll
    static void start() {
        Example.start();
        // The handler ignores level, state, block entity and side; only the position picks the
        // FluidTank, and a position without an entry yields null.
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.FluidHandler.BLOCK, (l, p, s, be, side) -> TANKS.get(p), TANK);
    }

    /** Builds the line with the device state at x4 (a plain pipe when null) and the pump turning at speed. */
    static ServerLevel line(BlockState device, float speed) {
        // Cleared first so that tanks added by an earlier test, such as the extra one in the
        // restrictor test, do not linger.
        TANKS.clear();
        ServerLevel level = new ServerLevel();
        TANKS.put(SOURCE, new FluidTank(8000));
        TANKS.get(SOURCE).fill(new FluidStack(Fluids.WATER, 8000), FluidTank.FluidAction.EXECUTE);
        TANKS.put(TARGET, new FluidTank(8000));
        level.setBlock(SOURCE, TANK.defaultBlockState(), 3);
        level.setBlock(TARGET, TANK.defaultBlockState(), 3);
        level.setBlock(PUMP, FluidworksContent.HIGH_PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, Direction.EAST), 3);
        if (device != null) level.setBlock(DEVICE, device, 3);
        // With no device, x 4 gets a plain pipe so the line stays unbroken.
        for (int x : device == null ? new int[] {1, 3, 4, 5} : new int[] {1, 3, 5})
            level.setBlock(new BlockPos(x, 0, 0), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        ((KineticBlockEntity) level.getBlockEntity(PUMP)).setSpeed(speed);
        return level;
    }

    static BlockState axisX(Block block) {
        return block.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
    }

    static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /**
     * Returns the target's gain over the given ticks; for example, 50 mB per tick over 10 ticks
     * returns 500.
     */
    static int moved(ServerLevel level, int ticks) {
        int before = TANKS.get(TARGET).getFluidAmount();
        for (int i = 0; i < ticks; i++) level.tick();
        return TANKS.get(TARGET).getFluidAmount() - before;
    }

    @Test
    void highPressurePumpPutsSpeedTimesMultiplierOnThePipes() {
        // The speed is negative here, yet the test expects the downstream pipe to carry 32 times
        // the multiplier and the target to fill.
        ServerLevel level = line(null, -32);
        moved(level, 3);
        // Reads the second value of the pressure pair on the east-side connection of the pipe at x
        // 3, the first pipe after the pump.
        float pressure = FluidPropagator.getPipe(level, new BlockPos(3, 0, 0)).getConnection(Direction.EAST).getPressure().getSecond();
        assertEquals(32 * FluidworksConfig.PUMP_MULTIPLIER.get(), pressure, 1e-4);
        assertTrue(TANKS.get(TARGET).getFluidAmount() > 0);
    }

    @Test
    void pumpedLineLaidPipeByPipeAwayFromTheTankMovesFluid() {
        ServerLevel level = line(null, 32);
        // Clears every pipe, the device slot and the target tank, then places each piece through
        // getStateForPlacement. The device slot gets a junction.
        for (int x : new int[] {1, 3, 4, 5, 6}) level.removeBlock(new BlockPos(x, 0, 0), false);
        for (int x : new int[] {5, 4, 3, 1}) { // from the far end, away from the tanks, each pipe clicked onto its spot: the second lands beside a lone one
            BlockPlaceContext click = new BlockPlaceContext(new UseOnContext(new ServerPlayer(level), InteractionHand.MAIN_HAND, hit(new BlockPos(x, 0, 0))));
            level.setBlock(click.getClickedPos(), (x == 4 ? FluidworksContent.JUNCTION.get() : AllBlocks.FLUID_PIPE.get()).getStateForPlacement(click), 3);
        }
        // The TANKS entry for the target survived the removal, so placing the block again
        // reconnects the same tank.
        level.setBlock(TARGET, TANK.defaultBlockState(), 3);
        assertTrue(moved(level, 10) > 0);
    }

    @Test
    void restrictorCapsTheFlowAtItsSetting() {
        ServerLevel level = line(axisX(FluidworksContent.RESTRICTOR.get()), 256);
        // The first three ticks let the line settle before any measurement.
        moved(level, 3);
        ((FlowRestrictorBlockEntity) level.getBlockEntity(DEVICE)).setSetting(10); // 1 B/s = 50 mB/t
        assertEquals(500, moved(level, 10));
        ((FlowRestrictorBlockEntity) level.getBlockEntity(DEVICE)).setSetting(1000);
        // With the cap above the pump's output, the rate falls back to the expected uncapped rate
        // of 256 times the multiplier, divided by 2, per tick.
        assertEquals(256 * FluidworksConfig.PUMP_MULTIPLIER.get() / 2 * 10, moved(level, 10), 1e-4);
    }

    @Test
    void restrictorCapIsSharedByEveryTargetBehindIt() {
        ServerLevel level = line(axisX(FluidworksContent.RESTRICTOR.get()), 256);
        // The second tank sits on top of the pipe at x 5, after the restrictor, so both tanks draw
        // on the same capped flow.
        BlockPos second = new BlockPos(5, 1, 0);
        TANKS.put(second, new FluidTank(8000));
        level.setBlock(second, TANK.defaultBlockState(), 3);
        ((FlowRestrictorBlockEntity) level.getBlockEntity(DEVICE)).setSetting(10);
        moved(level, 13);
        assertTrue(TANKS.get(second).getFluidAmount() > 0);
        // At 50 mB per tick over 13 ticks the two tanks share 650 mB, which shows the cap is not
        // applied once per target.
        assertEquals(650, TANKS.get(second).getFluidAmount() + TANKS.get(TARGET).getFluidAmount());
    }

    @Test
    void flowMeterReportsRatesTotalsAndComparatorAndShiftUseResets() {
        ServerLevel level = line(axisX(FlowMeterMod.METER.get()), 64);
        moved(level, 40);
        FlowMeterBlockEntity meter = (FlowMeterBlockEntity) level.getBlockEntity(DEVICE);
        // The expected per-tick rate is truncated to an int; current() reports per second, so it
        // is compared against 20 times this value.
        int perTick = (int) (64 * FluidworksConfig.PUMP_MULTIPLIER.get() / 2);
        assertEquals(TANKS.get(TARGET).getFluidAmount(), meter.total());
        assertEquals(meter.total(), meter.positiveTotal());
        assertEquals(perTick * 20, meter.current(), 1e-6);
        assertTrue(meter.average() > 0 && meter.peak() >= meter.current());
        assertEquals("east", meter.direction());
        assertEquals(meter.comparator(), level.getBlockState(DEVICE).getAnalogOutputSignal(level, DEVICE));
        assertTrue(meter.comparator() > 0);
        ServerPlayer player = new ServerPlayer(level);
        player.setShiftKeyDown(true);
        // A sneaking use without an item resets the meter, so both total and current drop to 0.
        level.getBlockState(DEVICE).useWithoutItem(level, player, hit(DEVICE));
        assertEquals(0, meter.total());
        assertEquals(0, meter.current());
    }

    @Test
    void pressureGaugeReadsTheLineHead() {
        ServerLevel level = line(axisX(FluidworksContent.GAUGE.get()), 16);
        moved(level, 3);
        // The head is speed times multiplier divided by RPM_PER_HEAD; at 16 RPM this ties the
        // gauge to the same pressure the pump produces.
        assertEquals(16 * FluidworksConfig.PUMP_MULTIPLIER.get() / FluidworksConfig.RPM_PER_HEAD.get(),
                ((PressureGaugeBlockEntity) level.getBlockEntity(DEVICE)).head(), 1e-6);
    }

    @Test
    void checkValvePassesOneWayOnly() {
        // Facing east, the valve passes flow toward the target; built facing west, it stops flow
        // completely.
        BlockState valve = FluidworksContent.CHECK.get().defaultBlockState().setValue(CheckValveBlock.FACING, Direction.EAST).setValue(RotatedPillarBlock.AXIS, Direction.Axis.X);
        assertTrue(moved(line(valve, 32), 10) > 0);
        ServerLevel level = line(valve.setValue(CheckValveBlock.FACING, Direction.WEST), 32);
        assertEquals(0, moved(level, 10));
        // The wrench flips the valve in the world to EAST, after which water moves again.
        FluidworksContent.CHECK.get().onWrenched(level.getBlockState(DEVICE), new UseOnContext(new ServerPlayer(level), InteractionHand.MAIN_HAND, hit(DEVICE)));
        assertEquals(Direction.EAST, level.getBlockState(DEVICE).getValue(CheckValveBlock.FACING));
        assertTrue(moved(level, 10) > 0);
        BlockPos pulling = new BlockPos(1, 0, 0); // between the source tank and the pump
        level = line(null, 32);
        // Puts the east-facing valve on the intake side between the source and the pump. It passes
        // while the pump pulls in its direction and blocks once wrenched.
        level.setBlock(pulling, valve, 3);
        assertTrue(moved(level, 10) > 0);
        FluidworksContent.CHECK.get().onWrenched(valve, new UseOnContext(new ServerPlayer(level), InteractionHand.MAIN_HAND, hit(pulling)));
        assertEquals(0, moved(level, 10));
    }

    @Test
    void differentlyColouredPipesDoNotJoinWhileSameColoursDo() {
        ServerLevel level = line(null, 32);
        paint(level, new BlockPos(3, 0, 0), DyeColor.RED);
        paint(level, DEVICE, DyeColor.BLUE);
        // Red at x 3 next to blue at x 4 keeps the pipes apart; once both are red, they join.
        assertEquals(0, moved(level, 10));
        paint(level, DEVICE, DyeColor.RED);
        assertTrue(moved(level, 10) > 0);
        paint(level, DEVICE, DyeColor.BLUE);
        moved(level, 2);
        // Clearing the colour with null lets the uncoloured pipe join the red one again.
        paint(level, DEVICE, null);
        assertTrue(moved(level, 10) > 0);
    }

    static void paint(ServerLevel level, BlockPos pos, DyeColor color) {
        SmartBlockEntity be = (SmartBlockEntity) level.getBlockEntity(pos);
        // Attaches the dye behaviour on first use, since the pipe's block entity may not have one
        // yet.
        if (be.getBehaviour(DyeablePipeBehaviour.TYPE) == null) be.attachBehaviourLate(new DyeablePipeBehaviour(be));
        be.getBehaviour(DyeablePipeBehaviour.TYPE).setColor(color);
    }

    @Test
    void mixinPluginSkipsCompatMixinsWhenTheirModsAreAbsent() {
        MeterMixinPlugin plugin = new MeterMixinPlugin();
        List<ModInfo> mods = LoadingModList.get().getMods();
        // The mod list is edited in place below, so a copy is kept and restored in finally for
        // later tests.
        List<ModInfo> saved = List.copyOf(mods);
        String bnb = "com.lorvivik.fluidworks.mixin.PipeColorTransportMixin", tfmg = "com.lorvivik.fluidworks.mixin.TfmgPipeColorMixin";
        try {
            assertTrue(plugin.shouldApplyMixin("x", bnb));
            assertTrue(plugin.shouldApplyMixin("x", tfmg));
            String community = "com.lorvivik.fluidworks.mixin.TfmgCommunityPipeMixin";
            // With the default mod list the community mixin is skipped. Swapping tfmg for a
            // community version enables it and disables the regular tfmg mixin.
            assertFalse(plugin.shouldApplyMixin("x", community));
            mods.replaceAll(m -> m.getModId().equals("tfmg") ? new ModInfo("tfmg", "1.0-community") : m);
            assertTrue(plugin.shouldApplyMixin("x", community));
            assertFalse(plugin.shouldApplyMixin("x", tfmg));
            // With both mods removed, neither colour mixin applies, while the pump mixin, which is
            // not tied to these mods, still does.
            mods.removeIf(m -> m.getModId().equals("bits_n_bobs") || m.getModId().equals("tfmg"));
            assertFalse(plugin.shouldApplyMixin("x", bnb));
            assertFalse(plugin.shouldApplyMixin("x", tfmg));
            assertTrue(plugin.shouldApplyMixin("x", "com.lorvivik.fluidworks.mixin.HighPressurePumpMixin"));
        } finally {
            mods.clear();
            mods.addAll(saved);
        }
    }

    @Test
    void detectorSignalIsFifteenAboveItsThresholdAndZeroBelow() {
        ServerLevel level = line(axisX(FluidworksContent.DETECTOR.get()), 64);
        FluidDetectorBlockEntity detector = (FluidDetectorBlockEntity) level.getBlockEntity(DEVICE);
        detector.setSetting(10); // 1000 mB/s
        moved(level, 40);
        // Above its threshold the detector gives full strength and names the fluid it sees. Raised
        // far past the flow, the threshold drops the output to 0 within two ticks.
        assertEquals(15, detector.output());
        assertEquals("minecraft:water", detector.fluid());
        detector.setSetting(1000); // 100000 mB/s
        moved(level, 2);
        assertEquals(0, detector.output());
    }
}
