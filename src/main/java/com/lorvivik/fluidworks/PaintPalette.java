/*
 * Works out a pipe texture's paint family from its resource path and recolours pixels. Pixels are
 * read with red in the low byte and alpha in the top byte.
 */
package com.lorvivik.fluidworks;

public final class PaintPalette {
    private PaintPalette() {}
    public enum Family { PIPE, CONNECTED, GLASS }

    public static Family family(String path) {
        // Glass is tested first so that a glass pipe path never falls through to the plain
        // families.
        if (path.contains("glass") && path.contains("pipe")) return Family.GLASS;
        if (path.endsWith("pipes_connected")) return Family.CONNECTED;
        if (path.endsWith("pipes")) return Family.PIPE;
        return null;
    }

    /**
     * Only clearly reddish, non-transparent pixels change: red must beat green by more than 8 and
     * blue by more than 12. Each channel becomes the neutral brightness scaled by the matching
     * tint channel.
     */
    public static int glass(int pixel, int color) {
        int red = pixel & 255, green = pixel >>> 8 & 255, blue = pixel >>> 16 & 255;
        if ((pixel >>> 24) == 0 || red <= green + 8 || red <= blue + 12) return pixel;
        int light = neutral(pixel) & 255, tint = PipeColorRules.rgb(color);
        return (pixel & 0xFF000000)
                | (light * (tint >>> 16 & 255) / 255)
                | (light * (tint >>> 8 & 255) / 255) << 8
                | (light * (tint & 255) / 255) << 16;
    }

    public static int neutral(int pixel) {
        int red = pixel & 255, green = pixel >>> 8 & 255, blue = pixel >>> 16 & 255;
        // The square root lifts mid tones, so a luminance of 0.25 becomes 0.5, which is 128.
        double perceived = (red * .2126 + green * .7152 + blue * .0722) / 255;
        int softened = (int) Math.round(Math.sqrt(perceived) * 255);
        return (pixel & 0xFF000000) | softened | softened << 8 | softened << 16;
    }

}
