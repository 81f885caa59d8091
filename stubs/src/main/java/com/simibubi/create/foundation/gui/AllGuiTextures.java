// Stand-in for Create's AllGuiTextures (not the real mod): named regions of Create's GUI sheets; rendering blits the region.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    BRASS_FRAME_TL(0, 0, 4, 4), BRASS_FRAME_TR(24, 0, 4, 4), BRASS_FRAME_BL(0, 24, 4, 4), BRASS_FRAME_BR(24, 24, 4, 4),
    BRASS_FRAME_TOP(4, 0, 16, 3), BRASS_FRAME_BOTTOM(4, 25, 16, 3), BRASS_FRAME_LEFT(0, 4, 3, 16), BRASS_FRAME_RIGHT(25, 4, 3, 16),
    SCHEDULE_CARD_MEDIUM(32, 0, 16, 16), SCHEDULE_CARD_DARK(48, 0, 16, 16),
    VALUE_SETTINGS_BAR(0, 32, 64, 20), VALUE_SETTINGS_MILESTONE(64, 32, 7, 8), VALUE_SETTINGS_CURSOR(74, 32, 16, 14),
    VALUE_SETTINGS_CURSOR_LEFT(71, 32, 3, 14), VALUE_SETTINGS_CURSOR_RIGHT(90, 32, 3, 14),
    BUTTON(0, 64, 18, 18), BUTTON_HOVER(18, 64, 18, 18), BUTTON_DISABLED(36, 64, 18, 18), BUTTON_GREEN(54, 64, 18, 18);

    /**
     * Every constant here reads from this single sheet, while Create's own constants name their
     * sheets per group.
     */
    public final ResourceLocation location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/widgets.png");
    private final int startX, startY, width, height;

    AllGuiTextures(int startX, int startY, int width, int height) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getStartX() { return startX; }
    public int getStartY() { return startY; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
