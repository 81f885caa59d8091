// Stand-in for Create's BlockEntityBehaviour (not the real mod): a ticking, saved part of a SmartBlockEntity.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public abstract BehaviourType<?> getType();

    public void initialize() {
    }

    public void tick() {
    }

    public void lazyTick() {
    }

    public void destroy() {
    }

    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public boolean isSafeNBT() {
        return false;
    }

    public BlockPos getPos() {
        return blockEntity.getBlockPos();
    }

    public Level getWorld() {
        return blockEntity.getLevel();
    }

    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
        return reader != null && reader.getBlockEntity(pos) instanceof SmartBlockEntity be ? be.getBehaviour(type) : null;
    }
}
