/*
 * Starts the mod with createaddition listed as loaded and checks the snow cannon's electric mode.
 * With no shaft it idles until energy is pushed in through its bottom face. Then it sprays at its
 * electric speed, draws a fixed cost every tick and lays snow on the floor around it.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 20 with createaddition in the mod list: ELECTRIC is fixed when the cannon's class loads, so
 * this class starts the mod in its own JVM (surefire does not reuse forks).
 */
class ElectricSnowCannonTest {
    @BeforeAll
    static void start() {
        LoadingModList.get().getMods().add(new ModInfo("createaddition", "1"));
        Example.start();
    }

    @Test
    void electricSnowCannonRunsOnStoredEnergyWithoutAShaft() {
        assertTrue(SnowCannonBlockEntity.ELECTRIC);
        ServerLevel level = new ServerLevel();
        BlockPos o = SprayJobsTest.O;
        // A 25 by 25 stone floor at y 63 gives the spray somewhere to settle; snow layers are
        // later counted over the same area, one level up.
        for (int x = -12; x <= 12; x++)
            for (int z = -20; z <= 4; z++)
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        BlockState body = FluidworksContent.SNOW.get().defaultBlockState();
        level.setBlockAndUpdate(o, body);
        body.getBlock().setPlacedBy(level, o, body, null, net.minecraft.world.item.ItemStack.EMPTY);
        SnowCannonBlockEntity cannon = (SnowCannonBlockEntity) level.getBlockEntity(o);
        SprayJobsTest.fill(level, o, Direction.SOUTH, 2000);
        SprayJobsTest.ticks(level, 20);
        assertFalse(cannon.spraying(), "no shaft and no energy");
        // The energy store is reachable only through the bottom face; the top face returns none.
        var energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, o, Direction.DOWN);
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, o, Direction.UP));
        // Pushes 1024 at a time until the store accepts nothing more, which leaves it at 40000.
        while (energy.receiveEnergy(1024, false) > 0) { }
        assertEquals(40000, energy.getEnergyStored());
        SprayJobsTest.ticks(level, 100);
        assertTrue(cannon.spraying());
        assertEquals(cannon.electricRpm(), cannon.operatingRpm());
        // Over the 100 ticks the store must drop by exactly one energyCost at the electric speed
        // per tick; for example, a cost of 25 would leave 37500.
        assertEquals(40000 - 100 * SnowCannonControl.energyCost(cannon.electricRpm()), energy.getEnergyStored());
        int snow = 0;
        for (int x = -12; x <= 12; x++)
            for (int z = -20; z <= 4; z++)
                if (level.getBlockState(new BlockPos(x, 64, z)).getBlock() instanceof SnowLayerBlock) snow++;
        assertTrue(snow > 0, "no snow laid");
    }
}
