// Stand-in for Bits'n'Bobs' dyeable behaviour (not the real mod): the dye colour a block entity carries, null when undyed.
package com.kipti.bnb.content.decoration.dyeable;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

/** Saved as the dye id under "DyeColor" (absent when undyed). */
public abstract class BaseDyeableBehaviour extends BlockEntityBehaviour {
    private @Nullable DyeColor color;

    protected BaseDyeableBehaviour(SmartBlockEntity be) { super(be); }

    public @Nullable DyeColor getColor() { return color; }

    /** Stores the colour and sends the block entity's update. */
    public void setColor(@Nullable DyeColor color) {
        this.color = color;
        blockEntity.notifyUpdate();
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(nbt, registries, clientPacket);
        if (color != null) nbt.putInt("DyeColor", color.getId());
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(nbt, registries, clientPacket);
        color = nbt.contains("DyeColor") ? DyeColor.byId(nbt.getInt("DyeColor")) : null;
    }
}
