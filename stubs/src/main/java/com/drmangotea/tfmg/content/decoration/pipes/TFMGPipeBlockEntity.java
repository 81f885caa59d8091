// Stand-in for TFMG's pipe block entity (not the real mod): a Create pipe block entity whose ports can be locked.
package com.drmangotea.tfmg.content.decoration.pipes;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TFMGPipeBlockEntity extends FluidPipeBlockEntity {
    /** Host: build it for the TFMG pipe blocks and register it under the "tfmg" namespace. */
    public static BlockEntityType<TFMGPipeBlockEntity> TYPE;

    private boolean locked;

    public TFMGPipeBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    public boolean isLocked() { return locked; }

    /** Locking freezes the ports; unlocking places the state updatePipe recomputes. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (!locked && getLevel() != null) getLevel().setBlockAndUpdate(getBlockPos(), updatePipe(getLevel(), getBlockPos(), getBlockState()));
    }

    /** The pipe state with its ports recomputed from the neighbours (a locked pipe keeps them). */
    public BlockState updatePipe(LevelAccessor level, BlockPos pos, BlockState state) {
        return state.getBlock() instanceof FluidPipeBlock pipe ? pipe.updateBlockState(state, Direction.UP, null, level, pos) : state;
    }
}
