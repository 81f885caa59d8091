/*
 * Block entity for the coupler, holding its two sockets: itself as socket 0 and a nested spigot
 * entity as socket 1, which faces the opposite way. Each server tick runs spigot logic for both
 * sockets and relays between them in each direction. The second socket has no place in the world
 * of its own. It is saved inside the coupler's tag and kept in step with the coupler's state and
 * level through port.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class HoseCouplerBlockEntity extends SpigotBlockEntity {
    private final SpigotBlockEntity second;

    public HoseCouplerBlockEntity(BlockPos position, BlockState state) {
        this(FluidworksContent.COUPLER_ENTITY.get(), position, state);
    }

    protected HoseCouplerBlockEntity(BlockEntityType<?> type, BlockPos position, BlockState state) {
        super(type, position, state);
        // The nested socket shares this position, and its setChanged also marks the coupler dirty,
        // so its changes are saved with the coupler.
        second = new SpigotBlockEntity(type, position, state) {
            @Override
            public void setChanged() {
                super.setChanged();
                HoseCouplerBlockEntity.this.setChanged();
            }
        };
        second.couplerOwner = this;
    }

    public SpigotBlockEntity port(int slot) {
        // Re-derives the second socket's state from the coupler's current state on every call, so
        // a wrench turn or OPEN toggle reaches it at the next port call. Any slot other than 1
        // returns the coupler.
        second.setBlockState(getBlockState().setValue(SpigotBlock.FACING, getBlockState().getValue(SpigotBlock.FACING).getOpposite()));
        if (level != null && second.getLevel() != level)
            second.setLevel(level);
        return slot == 1 ? second : this;
    }

    @Override
    public void setLevel(Level newLevel) {
        super.setLevel(newLevel);
        // second is assigned only after the super constructor returns, so a call made before then
        // must skip it.
        if (second != null)
            second.setLevel(newLevel);
    }

    public static void tick(Level level, BlockPos position, BlockState state, HoseCouplerBlockEntity coupler) {
        // Syncs the second socket before either socket ticks.
        SpigotBlockEntity opposite = coupler.port(1);
        SpigotBlockEntity.tick(level, position, state, coupler);
        SpigotBlockEntity.tick(level, position, state, opposite);
        coupler.relayTo(opposite);
        opposite.relayTo(coupler);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        CompoundTag oppositeTag = new CompoundTag();
        second.saveAdditional(oppositeTag, registries);
        tag.put("Second", oppositeTag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getCompound gives an empty tag when Second is missing. port(1) then realigns the loaded
        // socket's state with the coupler's.
        second.loadAdditional(tag.getCompound("Second"), registries);
        port(1);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        CreateLang.builder()
                .add(Component.translatable(getBlockState().getBlock().getDescriptionId())
                        .withStyle(ChatFormatting.GOLD))
                .forGoggles(tooltip);
        for (int slot = 0; slot < 2; slot++) {
            SpigotBlockEntity end = port(slot);
            CreateLang.builder()
                    .add(Component.literal("Socket " + (slot + 1) + ": " + (end.peer == null
                            ? "Unconnected"
                            : "Hose connected")).withStyle(ChatFormatting.AQUA))
                    .forGoggles(tooltip, 1);
        }
        return true;
    }
}
