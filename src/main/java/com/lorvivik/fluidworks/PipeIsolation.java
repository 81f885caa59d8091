package com.lorvivik.fluidworks;

/**
 * Bit-mask helpers for pipe ports indexed by Direction ordinal, plus clamping of coordinates into
 * the 0.0625 to 0.9375 range.
 */
public final class PipeIsolation {
    private PipeIsolation() {}
    public static float trim(float coordinate, boolean maximum) {return maximum ? Math.min(coordinate, .9375f) : Math.max(coordinate, .0625f);}
    public static int completeEnds(int mask, int preferredAxis) {
        if (Integer.bitCount(mask) == 1) {
            int port = Integer.numberOfTrailingZeros(mask);
            // A lone port gains its opposite face, so 0b100 becomes 0b1100. No ports become both
            // faces of preferredAxis.
            return mask | 1 << (port ^ 1);
        }
        return mask == 0 ? 3 << preferredAxis * 2 : mask;
    }

    public static int ports(int mask, int blocked) {return mask & ~blocked;}
}
