// Stand-in for Minecraft's LevelAccessor (not the real game): a level that can be changed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean isClientSide();
    long getGameTime();
    void scheduleTick(BlockPos pos, Block block, int delay);
    /** Fluid ticks: this stand-in world does not spread fluids, so nothing is scheduled. */
    default void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {}
}
