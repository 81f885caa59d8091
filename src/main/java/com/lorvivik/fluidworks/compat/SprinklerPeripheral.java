/*
 * Wraps a sprinkler block entity for ComputerCraft, returning its state as one table and offering
 * setters for aim, strength, the enable flag and the redstone mode. Each numeric setter validates
 * its argument with checked, which names the offending field in the Lua error, and then calls the
 * matching entity setter. Aim angles are limited to -60..60 and strength to 0..100, then rounded
 * to whole numbers.
 */
package com.lorvivik.fluidworks.compat;

import com.lorvivik.fluidworks.SprinklerBlock;
import com.lorvivik.fluidworks.SprinklerBlockEntity;
import com.lorvivik.fluidworks.SprinklerControl;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Lua-readable sprinkler state plus API-validated convenience commands. All write functions execute on the
 * server thread.
 */
public final class SprinklerPeripheral implements IPeripheral {
    private final SprinklerBlockEntity be;

    public SprinklerPeripheral(SprinklerBlockEntity be) { this.be = be; }

    @Override public String getType() { return "fluidworks_sprinkler"; }
    @Override public Object getTarget() { return be; }
    @Override public boolean equals(@Nullable IPeripheral other) {
        return other instanceof SprinklerPeripheral p && p.be == be;
    }

    /**
     * NaN, infinities and out-of-range values are rejected before rounding. For example, a Yaw of
     * 59.6 gives 60, while 60.6 throws "Yaw must be -60 to 60".
     */
    private static int checked(double value, int minimum, int maximum, String label) throws LuaException {
        if (!Double.isFinite(value) || value < minimum || value > maximum)
            throw new LuaException(label + " must be " + minimum + " to " + maximum);
        return (int) Math.round(value);
    }

    @LuaFunction(mainThread = true)
    public Map<String, Object> getReadings() {
        Map<String, Object> result = new HashMap<>();
        result.put("kind", be.kind().getSerializedName());
        result.put("enabled", be.manuallyEnabled());
        result.put("spraying", be.spraying());
        // The mounting face comes from the FACING property of the block state, not from the
        // entity's own fields.
        result.put("mountingFace", be.getBlockState().getValue(SprinklerBlock.FACING).getName());
        // This reports false when the entity has no level yet, instead of calling
        // hasNeighborSignal on null.
        result.put("redstonePowered", be.getLevel() != null && be.getLevel().hasNeighborSignal(be.getBlockPos()));
        result.put("yaw", be.yaw());
        result.put("tilt", be.tilt());
        result.put("strength", be.strengthSetting());
        // actualStrength is sprayStrength scaled by 100 and is reported beside the configured
        // strength setting.
        result.put("actualStrength", be.sprayStrength() * 100D);
        result.put("redstoneMode", be.redstoneMode());
        result.put("redstoneModeName", SprinklerBlockEntity.redstoneName(be.redstoneMode()));
        // Water and capacity are read straight from the entity's tank, in mB as volumeUnit states.
        result.put("water", be.tank.getFluidAmount());
        result.put("capacity", be.tank.getCapacity());
        result.put("flowRate", be.currentRate());
        result.put("range", be.effectiveRange());
        result.put("maximumRange", be.radius());
        result.put("supplyRpmEquivalent", be.supplyRpm());
        result.put("rateUnit", "mB/s");
        result.put("volumeUnit", "mB");
        result.put("angleUnit", "degrees");
        return result;
    }

    @LuaFunction(mainThread = true)
    public boolean isSpraying() { return be.spraying(); }

    @LuaFunction(mainThread = true)
    public void setEnabled(boolean enabled) { be.setEnabled(enabled); }

    @LuaFunction(mainThread = true)
    public void setYaw(double degrees) throws LuaException {
        be.setYaw(checked(degrees, -SprinklerControl.AIM_LIMIT, SprinklerControl.AIM_LIMIT, "Yaw"));
    }

    @LuaFunction(mainThread = true)
    public void setTilt(double degrees) throws LuaException {
        be.setTilt(checked(degrees, -SprinklerControl.AIM_LIMIT, SprinklerControl.AIM_LIMIT, "Tilt"));
    }

    @LuaFunction(mainThread = true)
    public void setAim(double yaw, double tilt) throws LuaException {
        // Both angles are checked before either is written, so one bad argument leaves the
        // sprinkler's aim untouched.
        int y = checked(yaw, -SprinklerControl.AIM_LIMIT, SprinklerControl.AIM_LIMIT, "Yaw");
        int t = checked(tilt, -SprinklerControl.AIM_LIMIT, SprinklerControl.AIM_LIMIT, "Tilt");
        be.setYaw(y); be.setTilt(t);
    }

    @LuaFunction(mainThread = true)
    public void setStrength(double percent) throws LuaException {
        be.setStrength(checked(percent, 0, 100, "Strength"));
    }

    @LuaFunction(mainThread = true)
    public void setRedstoneMode(String mode) throws LuaException {
        // The names map to 0 for ignore, 1 for signal_stops and 2 for signal_runs. getReadings
        // also reports a name for the stored number through SprinklerBlockEntity.redstoneName.
        int value = switch (mode) {
            case "ignore" -> 0;
            case "signal_stops" -> 1;
            case "signal_runs" -> 2;
            default -> throw new LuaException("Expected ignore, signal_stops, or signal_runs");
        };
        be.setRedstoneMode(value);
    }
}
