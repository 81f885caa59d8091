// Stand-in for Create's MountedFluidStorageType (not the real mod): makes the mounted fluid storage of a block at assembly.
package com.simibubi.create.api.contraption.storage.fluid;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.registry.SimpleRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class MountedFluidStorageType<T extends MountedFluidStorage> {
    /** Which storage type a block is mounted with. */
    public static final SimpleRegistry<Block, MountedFluidStorageType<?>> REGISTRY = SimpleRegistry.create();

    public final MapCodec<? extends T> codec;

    protected MountedFluidStorageType(MapCodec<? extends T> codec) {
        this.codec = codec;
    }

    /** The storage for the block, or null when it has none. */
    public abstract T mount(Level level, BlockState state, BlockPos pos, BlockEntity be);
}
