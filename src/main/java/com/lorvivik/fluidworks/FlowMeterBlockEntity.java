/*
 * The flow meter's block entity. It carries Create's straight-pipe transport, and the network
 * (FluidNetworkMixin) or a hose transfer (HosePipeNetwork) reports each amount that passes through
 * it with the direction it leaves by. Amounts go into FlowSamples, signed positive when the fluid
 * leaves toward the positive end of the axis. From them come the current rate (last second), the
 * average and net rates (MeterConfig.AVERAGE_SECONDS), the peak of the current rate and the totals,
 * overall, per direction and per fluid. A network that cannot tell which way fluid goes marks the
 * meter ambiguous, and its rates are invalid for one averaging window. The comparator reads the
 * current rate against the full scale (MeterConfig.COMPARATOR_SCALE unless a computer set one).
 * Readings go to clients every SYNC_TICKS, where the needle follows them.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FlowMeterBlockEntity extends SmartBlockEntity {
    /** Ticks of history kept: the longest averaging window the config allows. */
    private static final int HISTORY = 60 * 20;
    private final FlowSamples samples = new FlowSamples(HISTORY);
    private final Map<String, Long> fluidTotals = new LinkedHashMap<>();
    private long positiveTotal;
    private long negativeTotal;
    private long unclassifiedTotal;
    private double peak;
    private String fluidId = "";
    private String fluidName = "";
    private Direction lastDirection;
    private long ambiguousTick = Long.MIN_VALUE;
    private boolean milliBuckets = true;
    /** A scale set by a computer, or a negative value to use MeterConfig.COMPARATOR_SCALE. */
    private double fullScale = -1;
    private int lastComparator;
    // What clients show, from the last update packet.
    private double syncedCurrent;
    private double syncedAverage;
    private double syncedNet;
    private boolean syncedValid = true;
    /** Needle fractions from 0 to 1 for this tick and the last, read by MeterRenderer. */
    public float needle;
    public float previousNeedle;

    public FlowMeterBlockEntity(BlockPos pos, BlockState state) {
        super(FlowMeterMod.METER_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        FluidTransportBehaviour transport = new StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour(this);
        behaviours.add(transport);
    }

    private long now() {
        return level == null ? 0 : level.getGameTime();
    }

    private int window() {
        return MeterConfig.AVERAGE_SECONDS.get() * 20;
    }

    private boolean client() {
        return level != null && level.isClientSide;
    }

    /** Records an amount that left this meter through the given side. */
    public void observe(int amount, FluidStack fluid, Direction direction) {
        if (amount <= 0)
            return;
        int sign = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1;
        samples.add(now(), amount, sign);
        if (sign > 0)
            positiveTotal += amount;
        else
            negativeTotal += amount;
        if (fluid == null || fluid.isEmpty())
            unclassifiedTotal += amount;
        else {
            fluidId = BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString();
            fluidName = fluid.getHoverName().getString();
            fluidTotals.merge(fluidId, (long) amount, Long::sum);
        }
        lastDirection = direction;
        setChanged();
    }

    /** The network could not tell the path through this meter. */
    public void ambiguous() {
        ambiguousTick = now();
    }

    public boolean isValid() {
        return client() ? syncedValid : now() - ambiguousTick > window();
    }

    public double current() {
        return client() ? syncedCurrent : samples.rate(now(), 20, false);
    }

    public double average() {
        return client() ? syncedAverage : samples.rate(now(), window(), false);
    }

    public double net() {
        return client() ? syncedNet : samples.rate(now(), window(), true);
    }

    public double peak() {
        return peak;
    }

    public long total() {
        return positiveTotal + negativeTotal;
    }

    public long positiveTotal() {
        return positiveTotal;
    }

    public long negativeTotal() {
        return negativeTotal;
    }

    public long unclassifiedTotal() {
        return unclassifiedTotal;
    }

    public Map<String, Long> fluidTotals() {
        return new LinkedHashMap<>(fluidTotals);
    }

    public long fluidTotal(String fluid) {
        return fluidTotals.getOrDefault(fluid, 0L);
    }

    public String fluidId() {
        return fluidId;
    }

    public String fluidName() {
        return fluidName.isEmpty() ? "None" : fluidName;
    }

    /** The side fluid last left by, or "none" before any flow. */
    public String direction() {
        return lastDirection == null ? "none" : lastDirection.getName();
    }

    public String status() {
        if (!isValid())
            return "ambiguous";
        return current() > 0 ? "flowing" : "idle";
    }

    public String unitName() {
        return milliBuckets ? "mB/s" : "B/s";
    }

    public void setUnits(boolean milliBuckets) {
        this.milliBuckets = milliBuckets;
        notifyUpdate();
    }

    /** A rate in mB/s written in the meter's units, e.g. 2500 as "2500 mB/s" or "2.50 B/s". */
    public String format(double rate) {
        return milliBuckets ? String.format(Locale.ROOT, "%.0f mB/s", rate)
                : String.format(Locale.ROOT, "%.2f B/s", rate / 1000);
    }

    public double fullScale() {
        return fullScale < 0 ? MeterConfig.COMPARATOR_SCALE.get() : fullScale;
    }

    public void setFullScale(double rate) {
        fullScale = rate;
        notifyUpdate();
    }

    /** 0 to 15 in proportion to the current rate over the full scale; a scale of 0 gives 0. */
    public int comparator() {
        double scale = fullScale();
        if (scale <= 0)
            return 0;
        return (int) Math.ceil(Math.min(1, current() / scale) * 15);
    }

    public void resetCounters() {
        samples.clear();
        fluidTotals.clear();
        positiveTotal = negativeTotal = unclassifiedTotal = 0;
        peak = 0;
        fluidId = fluidName = "";
        lastDirection = null;
        notifyUpdate();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null)
            return;
        if (!level.isClientSide) {
            if (isValid())
                peak = Math.max(peak, current());
            int signal = comparator();
            if (signal != lastComparator) {
                lastComparator = signal;
                level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
            }
            if (level.getGameTime() % MeterConfig.SYNC_TICKS.get() == 0)
                sendData();
        }
        double scale = fullScale();
        previousNeedle = needle;
        float target = scale <= 0 ? 0 : (float) Math.min(1, current() / scale);
        needle += (target - needle) * .25f;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putLong("Positive", positiveTotal);
        tag.putLong("Negative", negativeTotal);
        tag.putLong("Unclassified", unclassifiedTotal);
        tag.putDouble("Peak", peak);
        tag.putString("Fluid", fluidId);
        tag.putString("FluidName", fluidName);
        if (lastDirection != null)
            tag.putString("Direction", lastDirection.getName());
        tag.putBoolean("MilliBuckets", milliBuckets);
        tag.putDouble("FullScale", fullScale);
        CompoundTag totals = new CompoundTag();
        fluidTotals.forEach(totals::putLong);
        tag.put("FluidTotals", totals);
        if (clientPacket) {
            tag.putDouble("Current", current());
            tag.putDouble("Average", average());
            tag.putDouble("Net", net());
            tag.putBoolean("Valid", isValid());
        }
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        positiveTotal = tag.getLong("Positive");
        negativeTotal = tag.getLong("Negative");
        unclassifiedTotal = tag.getLong("Unclassified");
        peak = tag.getDouble("Peak");
        fluidId = tag.getString("Fluid");
        fluidName = tag.getString("FluidName");
        lastDirection = tag.contains("Direction") ? Direction.byName(tag.getString("Direction")) : null;
        milliBuckets = !tag.contains("MilliBuckets") || tag.getBoolean("MilliBuckets");
        fullScale = tag.contains("FullScale") ? tag.getDouble("FullScale") : -1;
        fluidTotals.clear();
        CompoundTag totals = tag.getCompound("FluidTotals");
        for (String key : totals.getAllKeys())
            fluidTotals.put(key, totals.getLong(key));
        if (clientPacket) {
            syncedCurrent = tag.getDouble("Current");
            syncedAverage = tag.getDouble("Average");
            syncedNet = tag.getDouble("Net");
            syncedValid = tag.getBoolean("Valid");
        }
    }
}
