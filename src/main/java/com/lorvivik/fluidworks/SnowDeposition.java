/*
 * Picks which candidate cell gets the next snow layer. Thinner snow always wins over distance,
 * because each layer adds 100 to the score and distance only adds its squared value. The scan
 * starts at the cursor and wraps around, so among equal scores the first one reached from the
 * cursor wins.
 */
package com.lorvivik.fluidworks;

public final class SnowDeposition {
    public static int choose(int[] layers, int[] distanceSquared, int cursor) {
        return choose(layers, distanceSquared, cursor, 8);
    }

    public static int choose(int[] layers, int[] distanceSquared, int cursor, int maximumLayers) {
        if (maximumLayers < 1 || maximumLayers > 8) throw new IllegalArgumentException("Invalid depth");
        if (layers.length != distanceSquared.length) throw new IllegalArgumentException("Mismatched candidates");
        int selected = -1, best = Integer.MAX_VALUE;
        for (int offset = 0; offset < layers.length; offset++) {
            // The long addition keeps a cursor near Integer.MAX_VALUE from overflowing before the
            // wrap.
            int i = Math.floorMod((long) cursor + offset, layers.length);
            // Negative entries mark unusable slots; if every slot is skipped, the method returns
            // -1.
            if (layers[i] < 0 || layers[i] >= maximumLayers)
                continue;
            int score = layers[i] * 100 + distanceSquared[i];
            // Because the comparison is strict, a later tie never replaces an earlier one in
            // rotation order.
            if (score < best) {
                best = score;
                selected = i;
            }
        }
        return selected;
    }

    private SnowDeposition() {
    }
}
