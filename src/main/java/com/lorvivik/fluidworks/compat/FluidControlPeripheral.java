/*
 * Presents flow restrictors, shutoff valves and fluid detectors through one ComputerCraft
 * peripheral class, handling the valve and detector entities as restrictor subtypes. The runtime
 * class of the wrapped entity decides the reported type, which setters are allowed and which keys
 * getReadings fills. valve() and detector() narrow the entity or throw a Lua error for the wrong
 * device. Limits and thresholds are stored as integer steps of 100 mB/s, so values are rounded on
 * write and multiplied back by 100 on read.
 */
package com.lorvivik.fluidworks.compat;

import com.lorvivik.fluidworks.FlowRestrictorBlockEntity;
import com.lorvivik.fluidworks.FluidDetectorBlockEntity;
import com.lorvivik.fluidworks.ShutoffValveBlockEntity;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class FluidControlPeripheral implements IPeripheral {
    private final FlowRestrictorBlockEntity be;

    public FluidControlPeripheral(FlowRestrictorBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        // The subclass checks come before the restrictor fallback because valves and detectors are
        // also restrictor instances.
        return be instanceof ShutoffValveBlockEntity ? "fluidworks_shutoff_valve" : be instanceof FluidDetectorBlockEntity ? "fluidworks_fluid_detector" : "fluidworks_flow_restrictor";
    }

    @Override
    public Object getTarget() {
        return be;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other instanceof FluidControlPeripheral p && p.be == be;
    }

    @LuaFunction(mainThread = true)
    public double getFlowRate() {
        return be.flowRate();
    }

    @LuaFunction(mainThread = true)
    public double getFlowLimit() {
        return be.setting() * 100D;
    }

    @LuaFunction(mainThread = true)
    public void setFlowLimit(double rate) throws LuaException {
        // Valves and detectors inherit setSetting, so they are rejected explicitly to keep this
        // call restrictor-only.
        if (be instanceof ShutoffValveBlockEntity || be instanceof FluidDetectorBlockEntity)
            throw new LuaException("This device is not a flow restrictor");
        range(rate, 100_000);
        // For example, 250 mB/s becomes round(2.5) = 3 steps and reads back as 300, while 1234
        // becomes 12 steps and reads back as 1200.
        be.setSetting((int) Math.round(rate / 100D));
        be.notifyUpdate();
    }

    @LuaFunction(mainThread = true)
    public void setEnabled(boolean enabled) throws LuaException {
        // A plain restrictor has no on/off switch, so callers are pointed at setFlowLimit instead.
        if (be instanceof ShutoffValveBlockEntity v) v.setEnabled(enabled);
        else if (be instanceof FluidDetectorBlockEntity d) d.setEnabled(enabled);
        else throw new LuaException("Use setFlowLimit on a flow restrictor");
    }

    @LuaFunction(mainThread = true)
    public boolean isOpen() throws LuaException {
        return valve().open();
    }

    @LuaFunction(mainThread = true)
    public void setRedstoneMode(int mode) throws LuaException {
        if (mode < 0 || mode > 2) throw new LuaException("Mode must be 0 (ignore), 1 (signal stops), or 2 (signal runs)");
        valve().setRedstoneMode(mode);
    }

    @LuaFunction(mainThread = true)
    public void setDetectionMode(String mode) throws LuaException {
        FluidDetectorBlockEntity entity = detector();
        // Both "fluid" and "presence" select mode 1, and "flow" selects mode 0; any other string,
        // pressure included, is rejected.
        entity.setMode(switch (mode) {
            case "flow" -> 0;
            case "fluid", "presence" -> 1;
            default -> throw new LuaException("Expected flow or fluid; pressure detection has been removed");
        });
    }

    @LuaFunction(mainThread = true)
    public void setThreshold(double value) throws LuaException {
        FluidDetectorBlockEntity d = detector();
        range(value, 100_000);
        d.setSetting((int) Math.round(value / 100D));
        d.notifyUpdate();
    }

    @LuaFunction(mainThread = true)
    public void setFluidFilter(String fluid) throws LuaException {
        ResourceLocation id = ResourceLocation.tryParse(fluid);
        // An empty string clears the filter. Any other value must parse as a resource location and
        // name a registered fluid.
        if (!fluid.isEmpty() && (id == null || !BuiltInRegistries.FLUID.containsKey(id)))
            throw new LuaException("Unknown fluid ID");
        // The parsed id's string form is stored, so a bare path such as water is saved with the
        // default minecraft namespace.
        detector().setFilter(fluid.isEmpty() ? "" : id.toString());
    }

    @LuaFunction(mainThread = true)
    public Map<String, Object> getReadings() {
        HashMap<String, Object> m = new HashMap<>();
        m.put("flow", be.flowRate());
        m.put("rateUnit", "mB/s");
        if (be instanceof ShutoffValveBlockEntity v) {
            m.put("open", v.open());
            m.put("enabled", v.enabled());
            m.put("redstoneMode", v.redstoneMode());
        } else if (be instanceof FluidDetectorBlockEntity d) {
            m.put("enabled", d.enabled());
            m.put("mode", d.mode() == 1 ? "fluid" : "flow");
            m.put("threshold", d.setting() * 100D);
            m.put("fluid", d.fluid());
            m.put("filter", d.filter());
            m.put("signal", d.output());
        } else m.put("maximumFlow", getFlowLimit());
        return m;
    }

    private ShutoffValveBlockEntity valve() throws LuaException {
        if (be instanceof ShutoffValveBlockEntity v) return v;
        throw new LuaException("This device is not a shutoff valve");
    }

    private FluidDetectorBlockEntity detector() throws LuaException {
        if (be instanceof FluidDetectorBlockEntity d) return d;
        throw new LuaException("This device is not a fluid detector");
    }

    /**
     * This is the shared bound check: NaN, infinities and negatives always fail, and max itself is
     * accepted.
     */
    private static void range(double n, double max) throws LuaException {
        if (!Double.isFinite(n) || n < 0 || n > max) throw new LuaException("Value must be 0 to " + max);
    }
}
