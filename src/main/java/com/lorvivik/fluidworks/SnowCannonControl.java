/*
 * Pure static helpers that turn shaft speed, stored energy and player settings into the cannon's
 * operating speed, launch speed, aim direction and per-shot coverage point. Every speed input is
 * taken by magnitude and capped at 256, and anything under 16 counts as stopped.
 */
package com.lorvivik.fluidworks;

public final class SnowCannonControl {
    public static final int MAX_DISTANCE = 20;
    public static final int MAX_STEPS = 48;

    public static boolean validSnowSettings(int depth, int throwPercent) {
        return depth >= 1 && depth <= 4 && throwPercent >= 25 && throwPercent <= 100;
    }

    public static double throwScale(int percent) {
        return Math.clamp(percent, 25, 100) / 100.0;
    }

    public static boolean valid(int yaw, int pitch) {
        return yaw >= -90 && yaw <= 90 && pitch >= -45 && pitch <= 75;
    }

    public static int demand(double rpm) {
        // Worked example: 100 rpm gives ceil(100 / 16) = 7, 300 rpm is capped to 256 and gives 16,
        // and under 16 gives 0.
        return Math.abs(rpm) < 16.0 ? 0 : (int) Math.ceil(Math.min(256.0, Math.abs(rpm)) / 16.0);
    }

    public static double velocity(double rpm) {
        // Grows linearly from 0.45 at rest to 1.1 at 256 rpm or above.
        return 0.45 + 0.65 * Math.min(256.0, Math.abs(rpm)) / 256.0;
    }

    public static double[] direction(double base, int yaw, int pitch) {
        // The heading is base plus yaw in degrees, and the result is a unit vector; at zero
        // heading and zero pitch it points along negative z.
        double y = Math.toRadians(base + yaw), p = Math.toRadians(pitch);
        return new double[]{Math.sin(y) * Math.cos(p), Math.sin(p), -Math.cos(y) * Math.cos(p)};
    }

    public static int energyCost(int rpm) {
        return Math.clamp(rpm, 16, 256) * 2;
    }

    public static boolean redstoneEnabled(int mode, boolean signal) {
        return mode == 0 || (mode == 1 && !signal) || (mode == 2 && signal);
    }

    /**
     * Shaft speed wins whenever it reaches 16. Otherwise an electric cannon runs at its selected
     * speed only if stored energy covers energyCost(selected), e.g. 100 rpm needs 200.
     */
    public static double operatingRpm(double shaft, int energy, boolean electric, int selected) {
        return Math.abs(shaft) >= 16.0
                ? Math.min(256.0, Math.abs(shaft))
                : electric && energy >= energyCost(selected) ? Math.clamp(selected, 16, 256) : 0.0;
    }

    public static double horizontalSpread(double sample) {
        return (Math.max(0.0, Math.min(1.0, sample)) * 2.0 - 1.0) * 0.95;
    }

    public static double verticalSpread(double sample) {
        return (Math.max(0.0, Math.min(1.0, sample)) * 2.0 - 1.0) * 0.12;
    }

    public static int snowAttempts(double rpm) {
        // Worked example: 256 rpm gives 8 attempts and 16 rpm gives 1.
        return Math.abs(rpm) < 16.0 ? 0 : Math.max(1, (int) Math.ceil(Math.min(256.0, Math.abs(rpm)) / 32.0));
    }

    public static double coverageDepth(int index) {
        // 73 is odd, so indices 0 to 255 visit all 256 cells once each; the low four bits set
        // depth and the high four bits set lateral offset.
        int cell = Math.floorMod(index * 73, 256);
        return (cell % 16 + coverageJitter(index, 17)) / 16.0;
    }

    public static double coverageLateral(int index) {
        int cell = Math.floorMod(index * 73, 256);
        return ((cell / 16 + coverageJitter(index, 97)) / 16.0 * 2.0 - 1.0) * 0.95;
    }

    private static double coverageJitter(int index, int salt) {
        int hash = index * 73244475 + salt;
        hash ^= hash >>> 16;
        // The jitter stays within 0.05 to 0.95, so a cell's value never reaches the next cell's
        // boundary.
        return 0.05 + 0.9 * (hash & 0xffff) / 65535.0;
    }

    private SnowCannonControl() {
    }
}
