/*
 * Edits a snow cannon's settings on the client and sends them to the server in one packet. The
 * constructor copies yaw, pitch, redstone mode, electric fan RPM, snow depth and throw percent
 * from the block entity into local fields. The widgets built in init write only to those fields.
 * Apply sends all six fields to the server in a SnowCannonSettingsPacket and closes the screen,
 * while Cancel closes it without sending. The slider, button and panel drawing all come from
 * SprinklerScreen, and the panel is taller when SnowCannonBlockEntity.ELECTRIC adds the fan-speed
 * row.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.SnowCannonBlockEntity;
import com.lorvivik.fluidworks.SnowCannonSettingsPacket;
import com.lorvivik.fluidworks.SprinklerBlockEntity;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Wrench GUI reusing the sprinkler screen's slider and button widgets. */
public final class SnowCannonScreen extends Screen {
    private final BlockPos pos;
    private int yaw, pitch, redstone, rpm, depth, reach, left, top, w, h, step;

    public SnowCannonScreen(SnowCannonBlockEntity be) {
        super(Component.literal("Snow Cannon"));
        pos = be.getBlockPos();
        yaw = be.yaw(); pitch = be.pitch(); redstone = be.redstoneMode(); rpm = be.electricRpm(); depth = be.maxSnowDepth(); reach = be.throwPercent();
    }

    @Override protected void init() {
        // The panel is at most 300 pixels wide and is centred horizontally.
        w = Math.min(300, width - 20); left = (width - w) / 2;
        h = Math.min(SnowCannonBlockEntity.ELECTRIC ? 236 : 202, height - 12); top = (height - h) / 2;
        // The row spacing fills the space between the header and the bottom buttons. For example,
        // with ELECTRIC set and a tall window, h is 236 and step is (236 - 58) / 5 = 35. Without
        // ELECTRIC, h is 202 and step is 36. The rows are yaw/pitch at +0, depth/throw at +step,
        // redstone at +2·step and fan speed at +3·step.
        step = (h - 58) / (SnowCannonBlockEntity.ELECTRIC ? 5 : 4);
        // Two columns share the width with an 8 pixel gap, and the right column takes ww - half -
        // 8 so that an odd pixel goes to it.
        int x = left + 16, ww = w - 32, half = (ww - 8) / 2;
        addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 44, half, "Yaw", -90, 90, yaw, v -> yaw = v, "\u00b0"));
        addRenderableWidget(new SprinklerScreen.SettingSlider(x + half + 8, top + 44, ww - half - 8, "Pitch", -45, 75, pitch, v -> pitch = v, "\u00b0"));
        // Each press cycles the redstone mode 0 → 1 → 2 → 0 and relabels the button.
        addRenderableWidget(new SprinklerScreen.CreateButton(x, top + 44 + step * 2, ww, redstoneLabel(), b -> { redstone = (redstone + 1) % 3; b.setMessage(redstoneLabel()); },
                () -> redstone == 0 ? AllIcons.I_NONE : redstone == 1 ? AllIcons.I_PASSIVE : AllIcons.I_ACTIVE, false));
        if (SnowCannonBlockEntity.ELECTRIC)
            addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 44 + step * 3, ww, "Electric fan speed", 16, 256, rpm, v -> rpm = v, " RPM"));
        addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 44 + step, half, "Depth (layers)", 1, 4, depth, v -> depth = v, ""));
        addRenderableWidget(new SprinklerScreen.SettingSlider(x + half + 8, top + 44 + step, ww - half - 8, "Throw", 25, 100, reach, v -> reach = v, "%"));
        addRenderableWidget(new SprinklerScreen.CreateButton(x, top + h - 28, half, Component.translatable("gui.cancel"), b -> onClose(), () -> AllIcons.I_DISABLE, false));
        // Nothing reaches the server until Apply is pressed, so moving the sliders alone changes
        // nothing in the world.
        addRenderableWidget(new SprinklerScreen.CreateButton(x + half + 8, top + h - 28, ww - half - 8, Component.literal("Apply"),
                b -> { PacketDistributor.sendToServer(new SnowCannonSettingsPacket(pos, yaw, pitch, redstone, rpm, depth, reach)); onClose(); }, () -> AllIcons.I_CONFIRM, true));
    }

    private Component redstoneLabel() { return Component.literal("Redstone: " + SprinklerBlockEntity.redstoneName(redstone)); }
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Closes the screen once the block entity at pos is gone or is no longer a snow cannon.
     */
    @Override public void tick() {
        if (minecraft == null || minecraft.level == null || !(minecraft.level.getBlockEntity(pos) instanceof SnowCannonBlockEntity)) onClose();
    }

    /**
     * Left empty, so the background is drawn only by the explicit superclass call at the start of
     * render.
     */
    @Override public void renderBackground(GuiGraphics g, int x, int y, float p) {}

    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        super.renderBackground(g, mx, my, partial);
        SprinklerScreen.area(g, AllGuiTextures.SCHEDULE_CARD_MEDIUM, left, top, w, h);
        SprinklerScreen.area(g, AllGuiTextures.SCHEDULE_CARD_DARK, left + 3, top + 3, w - 6, 25);
        SprinklerScreen.frame(g, left, top, w, h);
        // Because super.render is not called, each child widget is drawn here on top of the panel.
        for (GuiEventListener child : children())
            if (child instanceof Renderable widget) widget.render(g, mx, my, partial);
        g.drawCenteredString(font, title, left + w / 2, top + 12, 0xFFEEEEEE);
    }
}
