/*
 * Static helpers that give the range check for fountain settings, the jet height capped by
 * pressure, the swivel angle and the launch speed.
 */
package com.lorvivik.fluidworks;

public final class FountainControl {

    private FountainControl() {
    }

    public static boolean valid(int yaw, int tilt, int height, int speed, int sweep, int redstone) {
        return yaw >= -180 && yaw <= 180 && tilt >= 0 && tilt <= 75 && height >= 1 && height <= 16
                && speed >= 0 && speed <= 60 && sweep >= 0 && sweep <= 180 && redstone >= 0 && redstone <= 2;
    }

    public static double height(double head, int limit) {
        return !Double.isFinite(head) ? 0
                : Math.clamp(head, 0, Math.clamp(limit, 1, 16));
    }

    // Triangle wave oscillating between -sweep and +sweep degrees.
    public static double swivel(double ticks, int speed, int sweep) {
        if (speed == 0 || sweep == 0)
            return 0;
        // Starts mid-swing: with sweep 45 and speed 30, tick 0 gives 0 degrees and tick 20 gives
        // path 75, so the angle is 45 - |75 - 90| = 30.
        double path = (ticks / 20.0) * speed + sweep;
        double period = 4.0 * sweep;
        double wrapped = ((path % period) + period) % period;
        return sweep - Math.abs(wrapped - 2.0 * sweep);
    }

    public static double velocity(double height) {
        // Height 8 gives 0.8 per step, which 0.04 gravity slows to zero after 20 steps, about 8
        // blocks up.
        return Math.sqrt(0.08 * Math.max(0, height));
    }
}
