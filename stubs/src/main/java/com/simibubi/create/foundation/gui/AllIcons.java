// Stand-in for Create's AllIcons (not the real mod): 16-pixel icons on Create's icon sheet; rendering blits the icon.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllIcons {
    I_ACTIVE, I_PASSIVE, I_NONE, I_DISABLE, I_CONFIRM, I_STOP;

    private static final ResourceLocation SHEET = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(SHEET, x, y, ordinal() * 16, 0, 16, 16);
    }
}
