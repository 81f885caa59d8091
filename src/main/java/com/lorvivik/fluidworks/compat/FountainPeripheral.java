/*
 * Exposes a fountain block entity to ComputerCraft, with one Lua setter per group of settings. The
 * entity is changed only through configure calls that take every setting at once. Each setter
 * therefore reads the current values back from the entity and replaces just the ones it changes.
 * Numbers pass through checked for range and rounding before reaching configure, and getReadings
 * returns the live state in one table.
 */
package com.lorvivik.fluidworks.compat;

import com.lorvivik.fluidworks.FountainBlockEntity;
import com.lorvivik.fluidworks.FountainPattern;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class FountainPeripheral implements IPeripheral {
    private final FountainBlockEntity be;

    public FountainPeripheral(FountainBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        return "fluidworks_fountain";
    }

    @Override
    public Object getTarget() {
        return be;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other instanceof FountainPeripheral p && p.be == be;
    }

    /**
     * The range is checked on the raw double before rounding, so 180.4 becomes 180 while 180.6 is
     * rejected rather than clamped.
     */
    private static int checked(double n, int min, int max) throws LuaException {
        if (!Double.isFinite(n) || n < min || n > max) {
            throw new LuaException("Value must be " + min + " to " + max);
        }
        return (int) Math.round(n);
    }

    @LuaFunction(mainThread = true)
    public void setAim(double yaw, double tilt) throws LuaException {
        // Yaw is limited to -180..180 and tilt to 0..75; every other argument is the entity's
        // present value.
        be.configure(checked(yaw, -180, 180), checked(tilt, 0, 75), be.maximumHeight(),
                be.swivelSpeed(), be.sweep(), be.redstoneMode(), be.enabled());
    }

    @LuaFunction(mainThread = true)
    public void setHeight(double height) throws LuaException {
        be.configure(be.yaw(), be.tilt(), checked(height, 1, 16), be.swivelSpeed(),
                be.sweep(), be.redstoneMode(), be.enabled());
    }

    @LuaFunction(mainThread = true)
    public void setSwivel(double speed, double sweep) throws LuaException {
        // Speed is limited to 0-60 and sweep to 0-180, and both are written in the same configure
        // call.
        be.configure(be.yaw(), be.tilt(), be.maximumHeight(), checked(speed, 0, 60),
                checked(sweep, 0, 180), be.redstoneMode(), be.enabled());
    }

    @LuaFunction(mainThread = true)
    public void setEnabled(boolean enabled) {
        be.configure(be.yaw(), be.tilt(), be.maximumHeight(), be.swivelSpeed(),
                be.sweep(), be.redstoneMode(), enabled);
    }

    @LuaFunction(mainThread = true)
    public void setRedstoneMode(String mode) throws LuaException {
        // The names map to modes 0, 1 and 2, the same mapping the sprinkler peripheral uses.
        int m = switch (mode) {
            case "ignore" -> 0;
            case "signal_stops" -> 1;
            case "signal_runs" -> 2;
            default -> throw new LuaException("Expected ignore, signal_stops, or signal_runs");
        };
        be.configure(be.yaw(), be.tilt(), be.maximumHeight(), be.swivelSpeed(), be.sweep(), m, be.enabled());
    }

    @LuaFunction(mainThread = true)
    public void setPattern(String name) throws LuaException {
        // Patterns are matched by their id string. configure receives the pattern's ordinal
        // through its longer overload, so the position of each constant in FountainPattern is what
        // gets passed.
        for (FountainPattern pattern : FountainPattern.values()) {
            if (pattern.id().equals(name)) {
                be.configure(be.yaw(), be.tilt(), be.maximumHeight(), be.swivelSpeed(), be.sweep(),
                        be.redstoneMode(), pattern.ordinal(), be.enabled());
                return;
            }
        }
        // This is reached only when no pattern id equals name, including a case mismatch, since
        // equals is case-sensitive.
        throw new LuaException("Expected jet, bell, fan, or ring");
    }

    @LuaFunction(mainThread = true)
    public Map<String, Object> getReadings() {
        HashMap<String, Object> out = new HashMap<>();
        out.put("pattern", be.pattern().id());
        out.put("spraying", be.active());
        out.put("enabled", be.enabled());
        out.put("pressure", be.pressure());
        out.put("jetHeight", be.jetHeight());
        out.put("maximumHeight", be.maximumHeight());
        out.put("flow", be.rate());
        out.put("rateUnit", "mB/s");
        out.put("yaw", be.yaw());
        out.put("tilt", be.tilt());
        out.put("swivelSpeed", be.swivelSpeed());
        out.put("sweep", be.sweep());
        out.put("redstoneMode", be.redstoneMode());
        return out;
    }
}
