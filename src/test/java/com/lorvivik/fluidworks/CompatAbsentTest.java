/*
 * Starts the mod with bits_n_bobs and tfmg removed from the loaded mod list, then checks that each
 * compat path falls back. No extra diagonals are registered, dyeing a pipe changes nothing, and
 * motion-space mapping returns the point unchanged.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 27 with bits_n_bobs and tfmg left out of the mod list before the start (its own JVM). */
class CompatAbsentTest {
    @BeforeAll
    static void start() {
        // The removal must come before Example.start, because the compat checks read the mod list
        // while the mod starts, and their result lasts for the JVM.
        LoadingModList.get().getMods().removeIf(m -> m.getModId().equals("bits_n_bobs") || m.getModId().equals("tfmg"));
        Example.start();
    }

    @Test
    void absentModsAreSkippedCleanly() {
        assertTrue(TfmgCompat.DIAGONALS.isEmpty());
        // Only the mod's own diagonal pipe item remains in the creative tab.
        assertEquals(1, Example.TAB.getEntries().stream()
                .filter(s -> s.getItem() instanceof BlockItem b && b.getBlock() instanceof DiagonalPipeBlock).count());
        assertFalse(BitsBobsCompat.loaded());
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, FluidworksContent.DIAGONAL.get().defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(MotionJobsTest.click(level, new Player(level),
                new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties())), pos, Direction.UP), UseItemOnBlockEvent.UsePhase.ITEM_BEFORE_BLOCK));
        // The tick gives any delayed recolour a chance to run before the colour is read; 0 means
        // uncoloured.
        level.tick();
        assertEquals(0, PipeColors.color(level, pos), "a dye recoloured a pipe without bits_n_bobs");
        assertEquals(new Vec3(1.5, 64.5, 2.5), MotionSpace.global(level, new Vec3(1.5, 64.5, 2.5)));
    }
}
