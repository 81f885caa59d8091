// Stand-in for Create's KineticBlock (not the real mod): a block turned by a shaft.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlock extends Block {
    public KineticBlock(Properties properties) {
        super(properties);
    }

    public abstract Direction.Axis getRotationAxis(BlockState state);

    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == getRotationAxis(state);
    }
}
