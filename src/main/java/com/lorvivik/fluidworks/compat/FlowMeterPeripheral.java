/*
 * Wraps a flow meter block entity as a ComputerCraft peripheral of type flow_meter, and forwards
 * each Lua call to the entity on the main server thread. The current, average and net rates go
 * through valid() first and raise a Lua error when the network is ambiguous. Peak, totals and the
 * descriptive fields are returned whatever the network state. getReadings bundles everything into
 * one table, and two setters validate their input before changing the meter's units or comparator
 * scale.
 */
package com.lorvivik.fluidworks.compat;

import com.lorvivik.fluidworks.FlowMeterBlockEntity;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class FlowMeterPeripheral implements IPeripheral {
    private final FlowMeterBlockEntity be;

    public FlowMeterPeripheral(FlowMeterBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        return "flow_meter";
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two wrappers are equal only when they hold the very same block entity instance, so
        // ComputerCraft treats repeated lookups of one meter as one peripheral.
        return other instanceof FlowMeterPeripheral p && p.be == be;
    }

    @Override
    public Object getTarget() {
        return be;
    }

    /**
     * This guard is shared by the rate getters; it throws instead of returning a value when
     * isValid reports an ambiguous network.
     */
    private void valid() throws LuaException {
        if (!be.isValid())
            throw new LuaException("Ambiguous pipe network: remove loops or parallel paths around the meter.");
    }

    @LuaFunction(mainThread = true)
    public double getFlowRate() throws LuaException {
        valid();
        return be.current();
    }

    @LuaFunction(mainThread = true)
    public double getAverageFlowRate() throws LuaException {
        valid();
        return be.average();
    }

    @LuaFunction(mainThread = true)
    public double getPeakFlowRate() {
        return be.peak();
    }

    @LuaFunction(mainThread = true)
    public double getNetFlowRate() throws LuaException {
        valid();
        return be.net();
    }

    @LuaFunction(mainThread = true)
    public long getTotalVolume() {
        return be.total();
    }

    @LuaFunction(mainThread = true)
    public Map<String, Long> getFluidTotals() {
        return be.fluidTotals();
    }

    @LuaFunction(mainThread = true)
    public long getFluidTotal(String fluid) {
        return be.fluidTotal(fluid);
    }

    @LuaFunction(mainThread = true)
    public String getFluid() {
        return be.fluidId();
    }

    @LuaFunction(mainThread = true)
    public String getDirection() {
        return be.direction();
    }

    @LuaFunction(mainThread = true)
    public String getStatus() {
        return be.status();
    }

    @LuaFunction(mainThread = true)
    public Map<String, Object> getReadings() {
        Map<String, Object> r = new HashMap<>();
        r.put("valid", be.isValid());
        r.put("status", be.status());
        r.put("rateUnit", "mB/s");
        r.put("volumeUnit", "mB");
        // When the network is ambiguous, the current, average and net keys are left out rather
        // than throwing, so scripts should check the valid flag before reading them.
        if (be.isValid()) {
            r.put("current", be.current());
            r.put("average", be.average());
            r.put("net", be.net());
        }
        r.put("peak", be.peak());
        r.put("total", be.total());
        r.put("positiveTotal", be.positiveTotal());
        r.put("negativeTotal", be.negativeTotal());
        r.put("fluidTotals", be.fluidTotals());
        r.put("unclassifiedTotal", be.unclassifiedTotal());
        r.put("fluid", be.fluidId());
        r.put("fluidName", be.fluidName());
        r.put("direction", be.direction());
        r.put("displayUnits", be.unitName());
        r.put("comparatorFullScale", be.fullScale());
        return r;
    }

    @LuaFunction(mainThread = true)
    public void resetCounters() {
        be.resetCounters();
    }

    @LuaFunction(mainThread = true)
    public void setUnits(String units) throws LuaException {
        if (!units.equals("mB/s") && !units.equals("B/s"))
            throw new LuaException("Expected B/s or mB/s");
        // Only the two listed strings pass; the entity receives true for mB/s and false for B/s.
        be.setUnits(units.equals("mB/s"));
    }

    @LuaFunction(mainThread = true)
    public void setComparatorScale(double rate) throws LuaException {
        // NaN and infinities fail isFinite, so the accepted scale is the closed range 0 to one
        // billion mB/s, with 0 itself allowed.
        if (!Double.isFinite(rate) || rate < 0 || rate > 1_000_000_000D)
            throw new LuaException("Scale must be 0 to 1000000000 mB/s");
        be.setFullScale(rate);
    }
}
