/*
 * Caps how much fluid a restrictor passes per tick and measures what actually flows. A scroll
 * setting in tenths of B/s, from 0 to 1000, is turned by allowance into a per-tick cap in mB, and
 * accepted records each transfer in both the budget and a 40-tick sample ring. On the server the
 * measured rate and the setting are checked every 10 ticks and, when their hash changes, an update
 * is sent. The client stores the received rate in clientFlow for flowRate and the goggle tooltip.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

public class FlowRestrictorBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /**
     * Given the tick, the per-tick cap and the offered amount by allowance, and each accepted
     * amount by accepted.
     */
    private final TransferBudget budget = new TransferBudget();
    /**
     * 40 slots hold two seconds of ticks; every rate query in this class reads the last 20 of
     * them.
     */
    private final FlowSamples flow = new FlowSamples(40);
    private ScrollValueBehaviour limit;
    /**
     * Rate in mB per second taken from the update packet; it is only read on the client.
     */
    private double clientFlow;
    /**
     * Objects.hash returns an int, which can never equal Long.MIN_VALUE, so the first check on the
     * server always sends an update.
     */
    private long lastSync = Long.MIN_VALUE;

    public FlowRestrictorBlockEntity(BlockPos pos, BlockState state) {
        this(FluidworksContent.RESTRICTOR_ENTITY.get(), pos, state);
    }

    protected FlowRestrictorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected Component settingLabel() {
        return Component.translatable("fluidworks.flow_limit");
    }

    protected String formatFlowSetting(int value) {
        // Example: 125 tenths prints as 12.5 B/s; Locale.ROOT keeps the decimal separator a dot.
        return String.format(Locale.ROOT, "%.1f B/s", value / 10.0);
    }

    public int setting() {
        // Usable only after addBehaviours has created the behaviour.
        return limit.getValue();
    }

    public void setSetting(int value) {
        // Clamped to the same 0 to 1000 range the behaviour uses, so 1500 stores 1000.
        limit.setValue(Math.clamp(value, 0, 1000));
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour(this));
        // Assigned before it is added, so setting, allowance and the tooltip can read it; it
        // starts at 100, which is 10.0 B/s.
        limit = new ScrollValueBehaviour(settingLabel(), this, new Slot()) {{
            between(0, 1000);
            value = 100;
            withFormatter(FlowRestrictorBlockEntity.this::formatFlowSetting);
        }

            // Rows hold the hundreds of the setting, the column holds the remainder
            @Override
            public ValueSettingsBehaviour.ValueSettings getValueSettings() {
                // Capped at row 9 so the top value still fits: 1000 gives row 9 and column 100,
                // while 250 gives row 2 and column 50.
                int row = Math.min(9, getValue() / 100);
                return new ValueSettingsBehaviour.ValueSettings(row, getValue() - row * 100);
            }

            @Override
            public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings setting, boolean ctrl) {
                // Inverse of getValueSettings: row 2 and column 50 give 250. The feedback sound
                // plays only when the value really changes.
                int selected = Math.clamp(setting.row(), 0, 9) * 100 + Math.clamp(setting.value(), 0, 100);
                if (selected != getValue()) {
                    setValue(selected);
                    playFeedbackSound(this);
                }
            }

            @Override
            public ValueSettingsBoard createBoard(Player player, BlockHitResult hit) {
                ArrayList<Component> rows = new ArrayList<>();
                for (int row = 0; row < 10; row++)
                    rows.add(Component.literal(row * 10 + "–" + ((row + 1) * 10)));
                // Ten rows with a column from 0 to 100, labelled with the same text as the scroll
                // value.
                return new ValueSettingsBoard(label, 100, 10, rows, new ValueSettingsFormatter(
                        value -> Component.literal(formatFlowSetting(value.row() * 100 + value.value()))));
            }
        };
        behaviours.add(limit);
    }

    public double flowRate() {
        // The server computes the rate from its samples, the client returns the last synced value,
        // and without a level the rate is 0.
        return level == null ? 0
                : level.isClientSide ? clientFlow : flow.rate(level.getGameTime(), 20, false);
    }

    public void transferredFluid(FluidStack fluid) {
    }

    // The setting is in tenths of B/s; times 5 gives mB per tick
    public int allowance(int offered) {
        // Example: a setting of 100 gives a cap of 500 mB per tick, which is 10 B/s at 20 ticks a
        // second. A removed or unplaced entity allows nothing.
        return level == null || isRemoved()
                ? 0
                : budget.allowance(level.getGameTime(), limit.getValue() * 5, offered);
    }

    public void accepted(int amount) {
        // Client-side calls and non-positive amounts are dropped, so only server transfers are
        // counted.
        if (level == null || level.isClientSide || amount <= 0)
            return;
        budget.accepted(amount);
        // Sign 1 marks every sample as forward flow, so the net total equals the gross one.
        flow.add(level.getGameTime(), amount, 1);
    }

    @Override
    public void tick() {
        super.tick();
        // Runs every 10 ticks; the hash stands for both the rate and the setting, and an update is
        // sent only when it differs from the last one sent.
        if (level != null && !level.isClientSide && level.getGameTime() % 10 == 0) {
            double rate = flow.rate(level.getGameTime(), 20, false);
            long hash = Objects.hash(rate, limit.getValue());
            if (hash != lastSync) {
                lastSync = hash;
                notifyUpdate();
            }
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneak) {
        // The setting in tenths divided by 10 gives B/s.
        CreateLang.builder()
                .add(Component.literal(String.format(Locale.ROOT, "Maximum flow: %.1f B/s", limit.getValue() / 10.0)))
                .forGoggles(tooltip, 1);
        // Rates are in mB per second, so dividing by 1000 gives B/s; the client shows its synced
        // value instead of sampling.
        CreateLang.builder()
                .add(Component.literal(String.format(Locale.ROOT, "Actual flow: %.2f B/s",
                        level != null && level.isClientSide
                                ? clientFlow / 1000.0
                                : flow.rate(level == null ? 0 : level.getGameTime(), 20, false) / 1000.0)))
                .forGoggles(tooltip, 1);
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        super.write(tag, registries, packet);
        // Flow goes into network packets only, not into saved data, so after loading the rate
        // starts again from empty samples.
        if (packet && level != null)
            tag.putDouble("Flow", flow.rate(level.getGameTime(), 20, false));
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        super.read(tag, registries, packet);
        // Pairs with write: only packets carry Flow.
        if (packet)
            clientFlow = tag.getDouble("Flow");
    }

    /**
     * Places the setting box on the faces around the pipe; the pressure regulator uses it too.
     */
    static final class Slot extends ValueBoxTransform.Sided {
        @Override
        protected Vec3 getSouthLocation() {
            // Centred on the south face, at .94 of the block depth so it sits just inside the
            // surface.
            return new Vec3(.5, .5, .94);
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction side) {
            // The two faces on the pipe's axis, where pipes connect, get no box.
            return side.getAxis() != state.getValue(FlowRestrictorBlock.AXIS);
        }

        @Override
        public float getScale() {
            return .42f;
        }
    }
}
