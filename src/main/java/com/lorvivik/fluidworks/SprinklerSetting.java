/*
 * Holds one adjustable sprinkler setting (yaw, tilt, strength or redstone mode) as a Create
 * scroll-value behaviour on a SprinklerBlockEntity, one instance per kind. Each kind gets its own
 * BehaviourType, wrench slot and NBT sub-tag, so the instances can sit on one block entity without
 * colliding. getValueSettings splits the integer into a row and column of rowSize entries, and
 * setValueSettings recombines and clamps them. format renders a value both for the row labels and
 * for each entry shown on the board.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class SprinklerSetting extends ScrollValueBehaviour {
    enum Kind { YAW, TILT, STRENGTH, REDSTONE }

    /**
     * One type key per kind, filled once in the static block; getType returns the entry for this
     * instance's kind, so the settings stay distinct behaviours on the same block entity.
     */
    private static final Map<Kind, BehaviourType<SprinklerSetting>> TYPES = new EnumMap<>(Kind.class);

    static {
        for (Kind kind : Kind.values()) TYPES.put(kind, new BehaviourType<>());
    }

    private final Kind kind;
    private final int maximum;
    /**
     * Width of one board row; it must be positive, or every row calculation divides by zero.
     */
    private final int rowSize;

    SprinklerSetting(SprinklerBlockEntity be, Kind kind, int maximum, int initial, int rowSize) {
        // The label key comes from the lower-case kind name and the slot from the ordinal, so each
        // kind gets its own text and wrench position.
        super(Component.translatable("fluidworks.sprinkler." + kind.name().toLowerCase(Locale.ROOT)), be, new Slot(kind.ordinal()));
        this.kind = kind;
        this.maximum = maximum;
        this.rowSize = rowSize;
        between(0, maximum);
        // Assigns the field directly, so initial is taken as given without going through setValue.
        value = initial;
        withFormatter(this::format);
    }

    private String format(int v) {
        return switch (kind) {
            case YAW -> v + "\u00B0";
            // Tilt is stored offset by 60, so a stored 0 shows as -60° and a stored 60 shows as
            // 0°.
            case TILT -> (v - SprinklerControl.AIM_LIMIT) + "\u00B0";
            case STRENGTH -> v + "%";
            case REDSTONE -> SprinklerBlockEntity.redstoneName(v);
        };
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPES.get(kind);
    }

    /**
     * The ordinal also picks the wrench slot, so reordering Kind changes both the id and the
     * position.
     */
    public int netId() {
        return kind.ordinal();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean acceptsValueSettings() {
        return false;
    }

    @Override
    public String getClipboardKey() {
        return "Sprinkler" + kind.name();
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        // The base class writes into a fresh compound that is nested under a per-kind key, so each
        // setting's data stays separate inside nbt.
        CompoundTag copy = new CompoundTag();
        super.write(copy, registries, clientPacket);
        nbt.put("Sprinkler" + kind.name(), copy);
    }

    @Override /* each setting is stored under its own key; a missing key leaves the value untouched */
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        if (nbt.contains("Sprinkler" + kind.name())) {
            super.read(nbt.getCompound("Sprinkler" + kind.name()), registries, clientPacket);
            // The yaw is held to -60..60 and stored as setYaw stores it, e.g. -90 becomes 300; the
            // other kinds are clamped to 0..maximum.
            value = kind == Kind.YAW ? Math.floorMod(SprinklerControl.boundedYaw(value), 360) :
                    Math.clamp(value, 0, maximum);
        }
    }

    @Override /* maps the value onto board rows of rowSize entries each */
    public ValueSettings getValueSettings() {
        // With maximum 90 and rowSize 10 the last row is 89/10 = 8, so value 90 gives row 8,
        // column 10 rather than a row 9.
        int row = Math.min((maximum - 1) / rowSize, getValue() / rowSize);
        return new ValueSettings(row, getValue() - row * rowSize);
    }

    @Override
    public void setValueSettings(Player player, ValueSettings settings, boolean ctrlHeld) {
        int row = Math.clamp(settings.row(), 0, (maximum - 1) / rowSize);
        // The column may reach rowSize itself, matching the extra column above; row 8, column 10
        // gives 90, and the outer clamp keeps the sum within maximum.
        int selected = Math.clamp(row * rowSize + Math.clamp(settings.value(), 0, rowSize), 0, maximum);
        // Only a real change stores the value and plays feedback.
        if (selected != getValue()) {
            setValue(selected);
            playFeedbackSound(this);
        }
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        ArrayList<Component> rows = new ArrayList<>();
        // One row per rowSize step below maximum, labelled with its range; maximum 90 and rowSize
        // 10 give nine rows, 0–10 through 80–90, while redstone rows read just Mode.
        for (int start = 0; start < maximum; start += rowSize) {
            rows.add(Component.literal(kind == Kind.REDSTONE ? "Mode"
                    : format(start) + "\u2013" + format(Math.min(maximum, start + rowSize))));
        }
        // Milestone spacing is 1 for redstone and 10 otherwise; each entry shows row * rowSize +
        // column, clamped to maximum.
        return new ValueSettingsBoard(this.label, rowSize, kind == Kind.REDSTONE ? 1 : 10, rows,
                new ValueSettingsFormatter(entry -> Component.literal(
                        format(Math.clamp(entry.row() * rowSize + entry.value(), 0, maximum)))));
    }

    /** Wrench position per kind, so the overlays never stack. Facing-relative, so they turn
        with the block. */
    private static final class Slot extends ValueBoxTransform.Sided {
        private final int index;

        Slot(int index) {
            this.index = index;
        }

        @Override /* the two low index bits pick one of four corners of the face */
        protected Vec3 getSouthLocation() {
            // YAW (index 0) sits at x 0.3, y 0.7, and REDSTONE (index 3) at x 0.7, y 0.3; z 0.94
            // places the box near the south face.
            return new Vec3((index & 1) == 0 ? 0.3 : 0.7, (index & 2) == 0 ? 0.7 : 0.3, 0.94);
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            // Slots appear only on the four sides around the facing axis, never on the front or
            // back face.
            return direction.getAxis() != state.getValue(SprinklerBlock.FACING).getAxis();
        }

        @Override
        public float getScale() {
            return 0.2F;
        }
    }
}
