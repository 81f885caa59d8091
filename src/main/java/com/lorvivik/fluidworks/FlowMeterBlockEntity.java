/*
 * Measures the fluid that Create's pipe network and the hose network move through a flow meter.
 * Each observed transfer goes into a sample ring, signed by whether it leaves toward the positive
 * or negative end of the meter's axis, and into saved totals per direction and per fluid. The
 * server derives the current rate from the last second, the average from the configured window,
 * and keeps the peak current rate. A network that cannot be traced marks the meter ambiguous, and
 * its rates count as invalid until a full average window has passed without a mark. Every
 * SYNC_TICKS the readings are sent to clients when they changed; the client keeps them for the
 * goggles, display links and the needle, which eases toward the current rate over the full scale.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FlowMeterBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /**
     * 1200 ticks hold the longest average window the config allows, 60 seconds.
     */
    private final FlowSamples flow = new FlowSamples(60 * 20);
    /**
     * Ticks read for the current and net rates: one second.
     */
    private static final int CURRENT_TICKS = 20;

    public float previousNeedle;
    public float needle;

    private Fluid fluid = Fluids.EMPTY;
    private long total;
    private long positiveTotal;
    private long negativeTotal;
    private long unclassifiedTotal;
    private final Map<String, Long> fluidTotals = new HashMap<>();
    private double peak;
    /**
     * True shows rates in mB/s, false in B/s.
     */
    private boolean millibuckets = true;
    /**
     * NaN until a scale is set on this meter, so it follows MeterConfig.COMPARATOR_SCALE.
     */
    private double fullScale = Double.NaN;
    /**
     * Game tick from which the rates count as valid again after the last ambiguous mark.
     */
    private long validFrom;
    private int lastComparator;

    // Readings received in update packets; only read on the client.
    private double clientCurrent;
    private double clientAverage;
    private double clientNet;
    private boolean clientValid = true;

    /**
     * Objects.hash returns an int, so the first check on the server always sends.
     */
    private long syncHash = Long.MIN_VALUE;

    public FlowMeterBlockEntity(BlockPos pos, BlockState state) {
        super(FlowMeterMod.METER_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Plain straight-pipe transport, so the network finds the meter as a pipe carrying flow.
        behaviours.add(new StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour(this));
    }

    private int averageTicks() {
        return MeterConfig.AVERAGE_SECONDS.get() * 20;
    }

    /**
     * Records a transfer of amount mB leaving the meter toward direction. Flow toward the positive
     * end of the meter's axis counts positive, toward the negative end negative, and along any
     * other axis it counts in neither but still in the total.
     */
    public void observe(int amount, FluidStack fluid, Direction direction) {
        if (level == null || level.isClientSide || amount <= 0)
            return;
        int sign = direction.getAxis() == getBlockState().getValue(FlowMeterBlock.AXIS)
                ? direction.getAxisDirection().getStep() : 0;
        flow.add(level.getGameTime(), amount, sign);
        total += amount;
        if (sign > 0)
            positiveTotal += amount;
        else if (sign < 0)
            negativeTotal += amount;
        // A transfer with no fluid cannot be put under a fluid id.
        if (fluid.isEmpty())
            unclassifiedTotal += amount;
        else {
            this.fluid = fluid.getFluid();
            fluidTotals.merge(fluidId(), (long) amount, Long::sum);
        }
        setChanged();
    }

    /**
     * Called when the network around the meter has loops or a path that cannot be traced, so
     * readings for the next average window are not trusted.
     */
    public void ambiguous() {
        if (level != null)
            validFrom = level.getGameTime() + averageTicks();
    }

    public boolean isValid() {
        return level == null || (level.isClientSide ? clientValid : level.getGameTime() >= validFrom);
    }

    /**
     * Gross rate in mB/s over the last second.
     */
    public double current() {
        return level == null ? 0
                : level.isClientSide ? clientCurrent : flow.rate(level.getGameTime(), CURRENT_TICKS, false);
    }

    /**
     * Gross rate in mB/s over the configured average window.
     */
    public double average() {
        return level == null ? 0
                : level.isClientSide ? clientAverage : flow.rate(level.getGameTime(), averageTicks(), false);
    }

    /**
     * Signed rate in mB/s over the last second: positive toward the positive end of the axis.
     */
    public double net() {
        return level == null ? 0
                : level.isClientSide ? clientNet : flow.rate(level.getGameTime(), CURRENT_TICKS, true);
    }

    public double peak() {
        return peak;
    }

    public long total() {
        return total;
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
        return new HashMap<>(fluidTotals);
    }

    public long fluidTotal(String fluid) {
        return fluidTotals.getOrDefault(fluid, 0L);
    }

    /**
     * Registry id of the last fluid measured, or an empty string before any.
     */
    public String fluidId() {
        return fluid == Fluids.EMPTY ? "" : BuiltInRegistries.FLUID.getKey(fluid).toString();
    }

    public String fluidName() {
        return fluid == Fluids.EMPTY ? "None" : new FluidStack(fluid, 1000).getHoverName().getString();
    }

    /**
     * The side the net flow leaves toward, e.g. "east" for positive flow on an X-axis meter, or
     * "none" when the net rate is zero.
     */
    public String direction() {
        double net = net();
        if (net == 0)
            return "none";
        Direction.Axis axis = getBlockState().getValue(FlowMeterBlock.AXIS);
        return (net > 0 ? axis.getPositive() : axis.getNegative()).getName();
    }

    public String status() {
        return !isValid() ? "ambiguous" : current() > 0 ? "flowing" : "idle";
    }

    public String unitName() {
        return millibuckets ? "mB/s" : "B/s";
    }

    /**
     * Formats a rate in mB/s in the meter's units: 1250 gives "1250 mB/s" or "1.25 B/s".
     */
    public String format(double rate) {
        return millibuckets ? String.format(Locale.ROOT, "%.0f mB/s", rate)
                : String.format(Locale.ROOT, "%.2f B/s", rate / 1000.0);
    }

    public void setUnits(boolean millibuckets) {
        this.millibuckets = millibuckets;
        notifyUpdate();
    }

    public double fullScale() {
        return Double.isNaN(fullScale) ? MeterConfig.COMPARATOR_SCALE.get() : fullScale;
    }

    public void setFullScale(double rate) {
        fullScale = rate;
        notifyUpdate();
    }

    /**
     * Share of the full scale the current rate reaches, from 0 to 1; a zero scale gives 0.
     */
    private double fraction() {
        double scale = fullScale();
        return scale <= 0 ? 0 : Math.min(1, current() / scale);
    }

    /**
     * Comparator strength 0 to 15; any flow gives at least 1, the full scale or more gives 15.
     */
    public int comparator() {
        return (int) Math.ceil(fraction() * 15);
    }

    public void resetCounters() {
        flow.clear();
        total = 0;
        positiveTotal = 0;
        negativeTotal = 0;
        unclassifiedTotal = 0;
        fluidTotals.clear();
        peak = 0;
        notifyUpdate();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null)
            return;
        if (level.isClientSide) {
            // The needle eases a quarter of the way to the synced reading each tick.
            previousNeedle = needle;
            needle += ((float) fraction() - needle) * 0.25F;
            return;
        }
        double current = current();
        if (current > peak) {
            peak = current;
            setChanged();
        }
        int signal = comparator();
        if (signal != lastComparator) {
            lastComparator = signal;
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
        // Every SYNC_TICKS clients get fresh readings, but only if something changed.
        if (level.getGameTime() % MeterConfig.SYNC_TICKS.get() == 0) {
            long hash = Objects.hash(current, average(), net(), isValid(), peak, total, fluid, millibuckets,
                    fullScale);
            if (hash != syncHash) {
                syncHash = hash;
                sendData();
            }
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneak) {
        CreateLang.builder().add(Component.literal("Flow Meter: " + fluidName())).forGoggles(tooltip);
        if (!isValid()) {
            CreateLang.builder().add(Component.literal("Ambiguous pipe network")).forGoggles(tooltip, 1);
            return true;
        }
        CreateLang.builder().add(Component.literal("Current: " + format(current()) + " " + direction()))
                .forGoggles(tooltip, 1);
        CreateLang.builder().add(Component.literal("Average: " + format(average()))).forGoggles(tooltip, 1);
        CreateLang.builder().add(Component.literal("Peak: " + format(peak))).forGoggles(tooltip, 1);
        // Totals are in mB, so dividing by 1000 gives buckets.
        CreateLang.builder().add(Component.literal(String.format(Locale.ROOT, "Total: %.2f B", total / 1000.0)))
                .forGoggles(tooltip, 1);
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putString("Fluid", fluidId());
        tag.putLong("Total", total);
        tag.putLong("PositiveTotal", positiveTotal);
        tag.putLong("NegativeTotal", negativeTotal);
        tag.putLong("UnclassifiedTotal", unclassifiedTotal);
        CompoundTag fluids = new CompoundTag();
        fluidTotals.forEach(fluids::putLong);
        tag.put("FluidTotals", fluids);
        tag.putDouble("Peak", peak);
        tag.putBoolean("Millibuckets", millibuckets);
        if (!Double.isNaN(fullScale))
            tag.putDouble("FullScale", fullScale);
        // Rates and validity go into packets only; after loading they start again from empty
        // samples.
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
        String id = tag.getString("Fluid");
        fluid = id.isEmpty() ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(ResourceLocation.parse(id));
        total = tag.getLong("Total");
        positiveTotal = tag.getLong("PositiveTotal");
        negativeTotal = tag.getLong("NegativeTotal");
        unclassifiedTotal = tag.getLong("UnclassifiedTotal");
        fluidTotals.clear();
        CompoundTag fluids = tag.getCompound("FluidTotals");
        for (String key : fluids.getAllKeys())
            fluidTotals.put(key, fluids.getLong(key));
        peak = tag.getDouble("Peak");
        // A missing key means mB/s, which matches the field's default.
        millibuckets = !tag.contains("Millibuckets") || tag.getBoolean("Millibuckets");
        fullScale = tag.contains("FullScale") ? tag.getDouble("FullScale") : Double.NaN;
        if (clientPacket) {
            clientCurrent = tag.getDouble("Current");
            clientAverage = tag.getDouble("Average");
            clientNet = tag.getDouble("Net");
            clientValid = tag.getBoolean("Valid");
        }
    }
}
