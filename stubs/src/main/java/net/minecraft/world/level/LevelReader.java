// Stand-in for Minecraft's LevelReader (not the real game): a block reader that knows which chunks are loaded.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockAndTintGetter {
    default boolean hasChunkAt(BlockPos pos) { return true; }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
}
