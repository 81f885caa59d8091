/*
 * Runs the spraying blocks inside a ticking ServerLevel and checks their effects only through
 * world state: the valve's OPEN property, farmland moisture, fire removed, crop age, tank levels
 * and snow layers. Each test places blocks with setBlockAndUpdate, sets up a high pump behind the
 * consumer with pump, pours water in through the block's fluid capability with fill, then advances
 * time with ticks or level.tick(), refilling at fixed intervals during long runs.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 12, 18, 19, 20: shutoff valve, fountain, sprinklers and snow cannon in the stand-in world. */
class SprayJobsTest {
    @BeforeAll
    static void start() {
        // Starts the example host once before any test, so the content holders used below are
        // bound.
        Example.start();
    }

    static final BlockPos O = new BlockPos(0, 64, 0);

    static void ticks(ServerLevel level, int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /**
     * Pours mb of water through the handler the block exposes on that side and returns what was
     * accepted; a missing handler fails the test with the position and side in the message.
     */
    static int fill(ServerLevel level, BlockPos pos, Direction side, int mb) {
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
        assertNotNull(handler, "no fluid handler at " + pos + " from " + side);
        return handler.fill(new FluidStack(Fluids.WATER, mb), IFluidHandler.FluidAction.EXECUTE);
    }

    /** A high-pressure pump at pos pushing toward facing, turning at rpm: the supply SprinklerSupply finds. */
    static void pump(ServerLevel level, BlockPos pos, Direction facing, float rpm) {
        // Setting the speed directly on the block entity spins the pump without any kinetic source
        // in the world.
        level.setBlockAndUpdate(pos, FluidworksContent.HIGH_PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, facing));
        ((KineticBlockEntity) level.getBlockEntity(pos)).setSpeed(rpm);
    }

    @Test
    void shutoffValveOpensFromItsFlagAndRedstoneModeAndClicks() {
        ServerLevel level = new ServerLevel();
        level.setBlockAndUpdate(O, FluidworksContent.SHUTOFF.get().defaultBlockState());
        ShutoffValveBlockEntity valve = (ShutoffValveBlockEntity) level.getBlockEntity(O);
        // With no signal yet, the default redstone mode keeps the valve closed after one tick.
        ticks(level, 1);
        assertFalse(level.getBlockState(O).getValue(ShutoffValveBlock.OPEN), "mode 2 needs a signal");
        // A redstone block directly above powers the valve; one tick later it is open and the
        // valve sound has played.
        level.setBlockAndUpdate(O.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ticks(level, 1);
        assertTrue(level.getBlockState(O).getValue(ShutoffValveBlock.OPEN));
        assertTrue(level.sounds.contains(FluidworksSounds.VALVE.get()));
        // Disabling the valve closes it even while the signal is still present.
        valve.setEnabled(false);
        ticks(level, 1);
        assertFalse(level.getBlockState(O).getValue(ShutoffValveBlock.OPEN));
        valve.setEnabled(true);
        // In mode 1 the redstone block still above keeps the valve shut, and it allows 0 of a 100
        // request.
        valve.setRedstoneMode(1);
        ticks(level, 1);
        assertFalse(level.getBlockState(O).getValue(ShutoffValveBlock.OPEN), "mode 1 stops on a signal");
        assertEquals(0, valve.allowance(100));
    }

    @Test
    void sprinklersWaterFarmlandGrowCropsAndPutOutFire() {
        FluidworksConfig.SPRINKLER_GROWTH.set(true);
        for (var block : java.util.List.of(FluidworksContent.SMALL_SPRINKLER, FluidworksContent.ROTARY_SPRINKLER, FluidworksContent.DIRECTIONAL_SPRINKLER)) {
            ServerLevel level = new ServerLevel();
            // The directional head faces north and its targets lie 3 ahead; the other two face up
            // and their targets lie 2 to the side.
            boolean directional = block == FluidworksContent.DIRECTIONAL_SPRINKLER;
            BlockState head = block.get().defaultBlockState().setValue(SprinklerBlock.FACING, directional ? Direction.NORTH : Direction.UP);
            level.setBlockAndUpdate(O, head);
            SprinklerBlockEntity be = (SprinklerBlockEntity) level.getBlockEntity(O);
            be.setRedstoneMode(0);
            // The pump sits on the side opposite the facing and pushes toward the head at 256 rpm;
            // water is poured in through that same side.
            pump(level, O.relative(head.getValue(SprinklerBlock.FACING).getOpposite()), head.getValue(SprinklerBlock.FACING), 256);
            BlockPos farm = directional ? O.offset(0, -1, -3) : O.offset(2, -1, 0);
            BlockPos fire = directional ? O.offset(1, 0, -3) : O.offset(-2, 0, 0);
            level.setBlockAndUpdate(farm, Blocks.FARMLAND.defaultBlockState());
            level.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
            int filled = fill(level, O, head.getValue(SprinklerBlock.FACING).getOpposite(), 1000);
            assertEquals(1000, filled);
            // 1400 ticks with 1000 mB topped up every 50; by tick 40 the tank must already be
            // below 1000 while spraying.
            for (int i = 0; i < 1400; i++) {
                level.tick();
                if (i == 40) assertTrue(be.tank.getFluidAmount() < 1000 && be.spraying(), "drains water while spraying");
                if (i % 50 == 49) fill(level, O, head.getValue(SprinklerBlock.FACING).getOpposite(), 1000);
            }
            // 7 is full farmland moisture.
            assertEquals(7, level.getBlockState(farm).getValue(FarmBlock.MOISTURE), block.getId().toString());
            assertTrue(level.getBlockState(fire).isAir(), block.getId() + " left the fire");
            // Only the small sprinkler, first in the list, runs the crop growth check.
            if (block != FluidworksContent.SMALL_SPRINKLER) continue;
            BlockPos crop = O.offset(-1, 0, 2);
            level.setBlockAndUpdate(crop.below(), Blocks.FARMLAND.defaultBlockState());
            level.setBlockAndUpdate(crop, Blocks.WHEAT.defaultBlockState());
            // The scan setting is raised to 256 for this wait, and the loop stops as soon as the
            // wheat's age leaves 0, or after 20000 ticks.
            FluidworksConfig.SPRINKLER_SCAN.set(256);
            for (int i = 0; i < 20000 && level.getBlockState(crop).getValue(CropBlock.AGE) == 0; i++) {
                level.tick();
                if (i % 50 == 49) fill(level, O, Direction.DOWN, 1000);
            }
            // Both settings go back to their defaults so later tests see the configured values.
            FluidworksConfig.SPRINKLER_SCAN.reset();
            FluidworksConfig.SPRINKLER_GROWTH.reset();
            assertTrue(level.getBlockState(crop).getValue(CropBlock.AGE) > 0, "crop did not grow");
        }
    }

    @Test
    void sprinklerFedThroughARegulatorTurnsAtItsSetting() {
        ServerLevel level = new ServerLevel();
        // Stacked bottom up: pump two below pushing up at 48 rpm, regulator along Y set to 2,
        // sprinkler on top facing up.
        level.setBlockAndUpdate(O, FluidworksContent.SMALL_SPRINKLER.get().defaultBlockState().setValue(SprinklerBlock.FACING, Direction.UP));
        level.setBlockAndUpdate(O.below(), FluidworksContent.REGULATOR.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
        ((PressureRegulatorBlockEntity) level.getBlockEntity(O.below())).setSetting(2);
        pump(level, O.below(2), Direction.UP, 48);
        fill(level, O, Direction.DOWN, 1000);
        ticks(level, 10);
        // The sprinkler's supply rpm follows the regulated head, 2 × RPM_PER_HEAD, not the pump's
        // 48 rpm.
        assertEquals(2 * FluidworksConfig.RPM_PER_HEAD.get(), ((SprinklerBlockEntity) level.getBlockEntity(O)).supplyRpm(), 1e-9);
    }

    @Test
    void fountainSpraysWithWaterAndPumpPressureAndDrainsByJetHeight() {
        ServerLevel level = new ServerLevel();
        level.setBlockAndUpdate(O, FluidworksContent.FOUNTAIN.get().defaultBlockState().setValue(FountainBlock.FACING, Direction.UP));
        pump(level, O.below(), Direction.UP, 64);
        FountainBlockEntity fountain = (FountainBlockEntity) level.getBlockEntity(O);
        assertEquals(1000, fill(level, O, Direction.DOWN, 1000));
        ticks(level, 40);
        assertTrue(fountain.active());
        assertTrue(fountain.pressure() > 0);
        assertTrue(fountain.tank.getFluidAmount() < 1000);
        // The drain rate is 20 plus 20 times the jet height, where the height is the pressure
        // clamped to the fountain's maximum, within 1.
        assertEquals(20 + 20 * FountainControl.height(fountain.pressure(), fountain.maximumHeight()), fountain.rate(), 1, "drains by jet height");
        // The sixth argument sets redstone mode 2; two ticks pass before the tank level is
        // recorded.
        fountain.configure(0, 0, 8, 30, 45, 2, true);
        ticks(level, 2);
        int left = fountain.tank.getFluidAmount();
        ticks(level, 20);
        assertFalse(fountain.active(), "redstone mode 2 waits for a signal");
        // While waiting for a signal the tank keeps exactly that level.
        assertEquals(left, fountain.tank.getFluidAmount());
        level.setBlockAndUpdate(O.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ticks(level, 20);
        assertTrue(fountain.active());
    }

    @Test
    void snowCannonPlacesItsHeadAndLaysSnowWithWaterAndRotationThinnestCellFirst() {
        ServerLevel level = new ServerLevel();
        // A 3 × 3 stone island at y 63, x -1 to 1 and z -5 to -3, puts the snow cells at y 64.
        for (int x = -1; x <= 1; x++)
            for (int z = -5; z <= -3; z++)
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        BlockState body = FluidworksContent.SNOW.get().defaultBlockState();
        level.setBlockAndUpdate(O, body);
        // setPlacedBy is called by hand, as a placement would, and puts the top part above the
        // body.
        body.getBlock().setPlacedBy(level, O, body, null, net.minecraft.world.item.ItemStack.EMPTY);
        assertTrue(level.getBlockState(O.above()).is(FluidworksContent.SNOW_TOP.get()));
        SnowCannonBlockEntity cannon = (SnowCannonBlockEntity) level.getBlockEntity(O);
        cannon.settings(0, 20, 0, 128, 4, 100);
        assertEquals(2000, fill(level, O, Direction.SOUTH, 2000));
        cannon.setSpeed(128);
        int min = 0;
        for (int i = 0; i < 2400; i++) {
            level.tick();
            // By tick 40 it must be spraying and using water; 2000 mB is added through the south
            // side every 100 ticks.
            if (i == 40) assertTrue(cannon.spraying() && cannon.tank.getFluidAmount() < 2000);
            if (i % 100 == 99) fill(level, O, Direction.SOUTH, 2000);
            if (i % 20 != 0) continue;
            // Every 20 ticks the nine cells are scanned; min starts at 8, the most layers a snow
            // block holds, and a cell without snow counts as 0.
            min = 8; int max = 0;
            for (int x = -1; x <= 1; x++)
                for (int z = -5; z <= -3; z++) {
                    BlockState cell = level.getBlockState(new BlockPos(x, 64, z));
                    int layers = cell.getBlock() instanceof SnowLayerBlock ? cell.getValue(SnowLayerBlock.LAYERS) : 0;
                    min = Math.min(min, layers); max = Math.max(max, layers);
                }
            // Thinnest-first placement means no cell ever gets two layers ahead of another.
            assertTrue(max - min <= 1, "a thicker cell was chosen over a thinner one at tick " + i);
        }
        // min comes from the last scan, at tick 2380: every cell must have reached the cannon's
        // maximum depth by then.
        assertEquals(cannon.maxSnowDepth(), min, "the island is not covered to the set depth");
    }
}
