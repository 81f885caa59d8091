/*
 * Rules for mounted sprinklers: the contraption's speed sets a spin rate, and that rate sets the
 * water demand.
 */
package com.lorvivik.fluidworks;

/** Speed-dependent actuator rules shared by every mounted sprinkler. */
public final class MountedSprayControl {
    private MountedSprayControl() {
    }

    /** Converts contraption speed to visible revolutions per minute. */
    public static double rpm(double blocksPerTick) {
        // Below 1/512 blocks per tick the rate is zero. For example, 0.05 × 1024 = 51.2 rpm, while
        // 0.005 gives 5.12, which rises to 16, and 1.0 is held to 256.
        if (!Double.isFinite(blocksPerTick) || blocksPerTick < 1.0d / 512.0d)
            return 0.0d;
        return Math.clamp(blocksPerTick * 1024.0d, 16.0d, 256.0d);
    }

    /** A disabled block stays off; otherwise the normal sprinkler control rules apply. */
    public static boolean enabled(boolean disabled, boolean manual, int redstone, boolean assemblySignal) {
        return !disabled && SprinklerControl.enabled(manual, redstone, assemblySignal);
    }

    public static double sprinklerDemand(int maximumRate, int strength, double rpm) {
        if (rpm <= 0.0d)
            return 0.0d;
        // For example, a maximum of 100 at strength 50 gives 50 × pressureFactor(rpm). Strength is
        // clamped to 0..100.
        return maximumRate * Math.clamp(strength, 0, 100) / 100.0d * SprinklerControl.pressureFactor(rpm);
    }

    /** Converts a speed-scaled mB/t reservation into whole millibuckets. */
    public static int whole(double budget) {
        // The cap is 4096. The small epsilon lets a value such as 2.9999999999 floor to 3 instead
        // of 2.
        return Double.isFinite(budget) && budget > 0.0d ? (int) Math.floor(Math.min(4096.0d, budget) + 1.0e-9d) : 0;
    }
}
