// Stand-in for Minecraft's ChatFormatting: only the constants Fluidworks names.
package net.minecraft;

public enum ChatFormatting {
    GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF), RED('c', 0xFF5555), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    /** RGB colour of this format. */
    public Integer getColor() { return color; }

    @Override public String toString() { return "\u00a7" + code; }
}
