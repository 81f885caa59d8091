// Stand-in for Mojang's NativeImage (not the real game): a plain in-memory RGBA pixel grid for sprite recolouring.
package com.mojang.blaze3d.platform;

/**
 * Pixels live in a plain int array, so close() frees nothing, unlike the game's NativeImage, which
 * releases native memory.
 */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * The clear flag is ignored: pixels always start zeroed.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixelRGBA(int x, int y, int rgba) {
        pixels[index(x, y)] = rgba;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("Pixel " + x + "," + y + " outside " + width + "x" + height);
        return y * width + x;
    }

    @Override
    public void close() {
    }
}
