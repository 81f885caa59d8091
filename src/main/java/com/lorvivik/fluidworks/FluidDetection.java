/*
 * Decides whether a detector fires: mode 1 checks which fluid is flowing, any other mode compares
 * the flow with a threshold, and nothing matches without positive, finite flow.
 */
package com.lorvivik.fluidworks;

public final class FluidDetection {
    private FluidDetection() {
    }

    public static int legacyMode(int mode) {
        // Maps mode 2 to 1 and every other value to 0.
        return mode == 2 ? 1 : 0;
    }

    public static boolean matches(boolean enabled, int mode, double flow, double threshold, String fluid,
            String filter) {
        if (!enabled || Double.isFinite(flow) == false || flow <= 0)
            return false;
        return mode == 1
                ? fluid != null && !fluid.isEmpty() && (filter == null || filter.isEmpty() || filter.equals(fluid))
                : flow >= threshold;
    }
}
