// Stand-in for Create's SmartBlockEntity (not the real mod): a block entity made of behaviours that it ticks and saves.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;
    private int lazyTickRate = 10;
    private int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        list.addAll(com.cake.azimuth.registration.BehaviourApplicators.apply(this));
        for (BlockEntityBehaviour b : list)
            behaviours.put(b.getType(), b);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public void initialize() {
        behaviours.values().forEach(BlockEntityBehaviour::initialize);
    }

    public void tick() {
        if (!initialized && hasLevel()) {
            initialized = true;
            initialize();
        }
        if (--lazyTickCounter <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        for (BlockEntityBehaviour b : new ArrayList<>(behaviours.values()))
            b.tick();
    }

    public void lazyTick() {
        behaviours.values().forEach(BlockEntityBehaviour::lazyTick);
    }

    public void setLazyTickRate(int rate) {
        lazyTickRate = rate;
        lazyTickCounter = 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    /** Adds a behaviour after construction; it is initialized at once if this entity already was. */
    public void attachBehaviourLate(BlockEntityBehaviour behaviour) {
        behaviours.put(behaviour.getType(), behaviour);
        if (initialized)
            behaviour.initialize();
    }

    public java.util.Collection<BlockEntityBehaviour> getAllBehaviours() {
        return behaviours.values();
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values())
            b.write(tag, registries, clientPacket);
    }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values())
            b.read(tag, registries, clientPacket);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    /** Marks the entity changed and sends its data to clients. */
    public void notifyUpdate() {
        setChanged();
        sendData();
    }

    public void sendData() {
        // Only asks for a block update; no update tag or packet is overridden here, so behaviour
        // data does not reach clients, unlike Create, which writes it with clientPacket true.
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        behaviours.values().forEach(BlockEntityBehaviour::destroy);
    }

    /** A player may use this block entity while it is still in place and they are within 8 blocks. */
    public boolean canPlayerUse(net.minecraft.world.entity.player.Player player) {
        if (level == null || level.getBlockEntity(worldPosition) != this) return false;
        return player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    private boolean chunkUnloaded;

    public void onChunkUnloaded() {
        // Only sets the flag; Create's version also calls the superclass method and unloads each
        // behaviour.
        chunkUnloaded = true;
    }

    public boolean isChunkUnloaded() {
        return chunkUnloaded;
    }

    public boolean isVirtual() {
        // Always false; Create's returns true for entities marked virtual, such as those in ponder
        // scenes.
        return false;
    }
}
