// Stand-in for Create's MountedFluidStorage (not the real mod): a block's fluid storage while it rides a contraption.
package com.simibubi.create.api.contraption.storage.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public abstract class MountedFluidStorage implements IFluidHandler {
    public final MountedFluidStorageType<? extends MountedFluidStorage> type;

    protected MountedFluidStorage(MountedFluidStorageType<?> type) {
        this.type = type;
    }

    /** Writes the storage back into the block entity placed at disassembly. */
    public abstract void unmount(Level level, BlockState state, BlockPos pos, BlockEntity be);
}
