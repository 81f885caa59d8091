/*
 * Turns a pipe colour code into the RGB tint it is drawn with. Code zero is uncoloured and gives
 * plain white, so the texture stays as it is; codes 1 to 16 are the dye ids shifted up by one and
 * give that dye's texture colour as 0xRRGGBB.
 */
package com.lorvivik.fluidworks;

/**
 * Pure colour rule, free of Minecraft/NeoForge/Bits n Bobs types.
 */
public final class PipeColorRules {
    /**
     * Dye texture colours in dye id order, from white (id 0) to black (id 15).
     */
    private static final int[] DYES = {
            0xF9FFFE, 0xF9801D, 0xC74EBD, 0x3AB3DA, 0xFED83D, 0x80C71F, 0xF38BAA, 0x474F52,
            0x9D9D97, 0x169C9C, 0x8932B8, 0x3C44AA, 0x835432, 0x5E7C16, 0xB02E26, 0x1D1D21
    };

    private PipeColorRules() {
    }

    public static int rgb(final int color) {
        // Code 1 is white dye (id 0) and code 16 is black dye (id 15).
        return color == 0 ? 0xFFFFFF : DYES[color - 1];
    }
}
