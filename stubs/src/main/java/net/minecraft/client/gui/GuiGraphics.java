// Stand-in for Minecraft's GuiGraphics (not the real game): draws nothing but records drawn text and counts texture blits.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public int blits;

    /**
     * Colour and shadow are ignored; vanilla renders the text with them.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.width(text);
    }

    /**
     * Only the plain string is recorded, so the component's styling is lost.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
            int vHeight, int textureWidth, int textureHeight) {
        blits++;
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blits++;
    }
}
