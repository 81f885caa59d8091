/*
 * Gates fluid flow through a flow-restrictor pipe segment, opening or closing it from an enabled
 * flag, a wrench-set redstone mode and the redstone signal at the block. Every server tick
 * recomputes open(), writes the result into the OPEN block state and plays the valve sound only
 * when that state flips. allowance() lets the whole offered amount through while open and nothing
 * while closed. The mode lives in a scroll-value behaviour saved under its own nested tag, and the
 * enabled flag is saved beside the inherited data.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ShutoffValveBlockEntity extends FlowRestrictorBlockEntity {
    /**
     * A behaviour type of its own keeps this scroll setting distinct from any scroll behaviour the
     * parent class registers.
     */
    private static final BehaviourType<ScrollValueBehaviour> MODE_TYPE = new BehaviourType<>("FluidControlMode");
    private boolean enabled = true;
    private ScrollValueBehaviour mode;

    public ShutoffValveBlockEntity(BlockPos pos, BlockState state) { super(FluidworksContent.SHUTOFF_ENTITY.get(), pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        // The mode starts at 2, is limited to 0..2, is labelled through
        // SprinklerBlockEntity.redstoneName and can only be changed with a wrench.
        mode = new ScrollValueBehaviour(Component.literal("Redstone control"), this, new ValueBoxTransform.Sided() {
            @Override protected Vec3 getSouthLocation() { return new Vec3(.5, .5, 1.02); }
            // The value box shows only on faces across the flow axis; with AXIS = X it appears on
            // the north, south, up and down faces, never on the pipe ends.
            @Override protected boolean isSideActive(BlockState s, Direction d) { return d.getAxis() != s.getValue(FlowRestrictorBlock.AXIS); }
        }) {{ value = 2; }
            @Override public BehaviourType<?> getType() { return MODE_TYPE; }
            @Override public int netId() { return 1; }
            // Nesting under "ControlMode" keeps the behaviour's keys from clashing with keys the
            // block entity itself writes into the same tag.
            @Override public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
                CompoundTag nested = new CompoundTag();
                super.write(nested, registries, packet);
                tag.put("ControlMode", nested);
            }

            // A tag without "ControlMode" leaves the current value in place, and the clamp then
            // pulls any stored out-of-range value back into 0..2.
            @Override public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
                if (tag.contains("ControlMode")) {
                    super.read(tag.getCompound("ControlMode"), registries, packet);
                }
                value = Math.clamp(value, 0, 2);
            }
        }.between(0, 2).withFormatter(SprinklerBlockEntity::redstoneName).requiresWrench();
        // The inherited scroll behaviours are removed before mode is added, so the valve exposes
        // exactly one scroll setting.
        behaviours.removeIf(f -> f instanceof ScrollValueBehaviour);
        behaviours.add(mode);
    }

    @Override public void tick() {
        super.tick();
        // Block-state changes and sounds come only from the server; clients receive the new state.
        if (level == null || level.isClientSide) return;
        boolean next = open();
        if (getBlockState().getValue(ShutoffValveBlock.OPEN) != next) {
            // Flag 2 sends the change to clients without a neighbour block update.
            level.setBlock(worldPosition, getBlockState().setValue(ShutoffValveBlock.OPEN, next), 2);
            FluidworksSounds.valve(level, worldPosition, next);
        }
    }

    public int redstoneMode() { return mode.getValue(); }
    /**
     * Out-of-range input is clamped, so 5 becomes 2 and -1 becomes 0, and clients are then
     * notified.
     */
    public void setRedstoneMode(int n) { mode.setValue(Math.clamp(n, 0, 2)); notifyUpdate(); }
    public void setEnabled(boolean value) { enabled = value; notifyUpdate(); }
    public boolean enabled() { return enabled; }
    /**
     * Reads as closed until the block entity has a level.
     */
    public boolean open() { return level != null && SprinklerControl.enabled(enabled, redstoneMode(), level.hasNeighborSignal(worldPosition)); }
    /**
     * A negative offer yields 0, so the result is never negative.
     */
    @Override public int allowance(int offered) { return open() ? Math.max(0, offered) : 0; }

    @Override public boolean addToGoggleTooltip(List<Component> out, boolean sneak) {
        CreateLang.builder().add(Component.literal("Shutoff Valve: " + (open() ? "Open" : "Closed")).withStyle(ChatFormatting.GOLD)).forGoggles(out);
        CreateLang.builder().add(Component.literal("Redstone: " + SprinklerBlockEntity.redstoneName(redstoneMode()))).forGoggles(out, 1);
        return true;
    }

    @Override public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        super.write(tag, registries, packet); tag.putBoolean("ValveEnabled", enabled);
    }
    @Override public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        // A tag without "ValveEnabled" loads as enabled, matching the field default.
        super.read(tag, registries, packet); enabled = !tag.contains("ValveEnabled") || tag.getBoolean("ValveEnabled");
    }
}
