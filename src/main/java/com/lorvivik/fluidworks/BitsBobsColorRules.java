/*
 * Decides whether two pipe color codes may join: the code zero matches any code, and every other
 * code matches only itself.
 */
package com.lorvivik.fluidworks;

/**
 * Pure routing rule, free of Minecraft/NeoForge/Bits n Bobs types.
 * Color 0 connects to every other color.
 */
public final class BitsBobsColorRules {
    private BitsBobsColorRules() {
    }

    public static boolean connects(final int first, final int second) {
        return first == 0 || second == 0 || first == second;
    }
}
