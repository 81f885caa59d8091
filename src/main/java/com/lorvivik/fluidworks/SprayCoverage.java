/*
 * Tests whether an offset from a spray source, within range, lies in a 45° cone, a half-space, or
 * for steep facings a vertical band around the facing plane.
 */
package com.lorvivik.fluidworks;

public final class SprayCoverage {
    private static final double COS_45 = 0.70710678;

    public static boolean covers(boolean directional, double range, double x, double y, double z, double fx, double fy, double fz) {
        if (range <= 0) return false;
        double distance2 = x * x + y * y + z * z;
        if (directional)
            return distance2 <= range * range && distance2 > 1.0E-8 && x * fx + y * fy + z * fz >= Math.sqrt(distance2) * COS_45;
        if (Math.abs(fy) > .2) {
            // rise is the vertical shift onto the plane through the source normal to the facing;
            // facing straight up (fy=1) gives rise=-y, accepting y from -8 to 1.
            double rise = -(x * fx + y * fy + z * fz) / fy;
            return rise >= -1 && rise <= 8 && x * x + (y + rise) * (y + rise) + z * z <= range * range;
        }
        return distance2 <= range * range && x * fx + y * fy + z * fz >= 0;
    }
}
