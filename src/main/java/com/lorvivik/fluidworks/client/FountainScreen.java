/*
 * Settings screen for one fountain. It copies the block entity's values into local fields and lets
 * sliders and buttons on two pages edit those copies. Apply sends them all in one
 * FountainSettingsPacket; Cancel or closing discards them. The screen closes itself if the
 * fountain's block entity disappears.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FountainBlockEntity;
import com.lorvivik.fluidworks.FountainPattern;
import com.lorvivik.fluidworks.FountainSettingsPacket;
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

public final class FountainScreen extends Screen {
    private static final int PANEL_HEIGHT = 232;

    /**
     * Only the position is kept, not the block entity, and tick checks every client tick that a
     * fountain still stands there.
     */
    private final BlockPos pos;
    private int yaw, tilt, jetHeight, speed, sweep, redstone;
    private boolean enabled;
    private FountainPattern pattern;
    /**
     * Chooses which page init builds; the field survives rebuildWidgets, so the toggle keeps its
     * page.
     */
    private boolean motionPage;
    private int left, top, panelWidth;

    public FountainScreen(FountainBlockEntity be) {
        super(Component.translatable(be.getBlockState().getBlock().getDescriptionId()));
        pattern = be.pattern();
        pos = be.getBlockPos();
        yaw = be.yaw();
        tilt = be.tilt();
        jetHeight = be.maximumHeight();
        speed = be.swivelSpeed();
        sweep = be.sweep();
        redstone = be.redstoneMode();
        enabled = be.enabled();
    }

    @Override
    protected void init() {
        // The panel is at most 320 wide and keeps a 10-pixel margin each side on narrow windows: a
        // 300-wide screen gives panelWidth 280 and left 10.
        panelWidth = Math.min(320, width - 20);
        left = (width - panelWidth) / 2;
        top = (height - PANEL_HEIGHT) / 2;
        int x = left + 16;
        int w = panelWidth - 32;
        // Header toggle labelled with the page it opens; rebuildWidgets reruns init, and edited
        // values survive because the sliders have already written them into fields.
        addRenderableWidget(new SprinklerScreen.CreateButton(left + panelWidth - 79, top + 6, 67,
                Component.literal(motionPage ? "Aim" : "Spray"), button -> {
                    motionPage = !motionPage;
                    rebuildWidgets();
                }, () -> AllIcons.I_ACTIVE, false));
        if (!motionPage) {
            addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 48, w, "Yaw", -180, 180, yaw,
                    value -> yaw = value, "°"));
            addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 86, w, "Tilt from mounting face", 0, 75,
                    tilt, value -> tilt = value, "°"));
            addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 124, w, "Maximum jet height", 1, 16,
                    jetHeight, value -> jetHeight = value, " b"));
        } else {
            addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 48, w, "Swivel speed", 0, 60, speed,
                    value -> speed = value, "°/s"));
            addRenderableWidget(new SprinklerScreen.SettingSlider(x, top + 86, w, "Sweep either side", 0, 180, sweep,
                    value -> sweep = value, "°"));
            addRenderableWidget(new SprinklerScreen.CreateButton(x, top + 116, w, patternLabel(), button -> {
                pattern = pattern.next();
                button.setMessage(patternLabel());
            }, () -> AllIcons.I_ACTIVE, false));
        }
        addRenderableWidget(new SprinklerScreen.CreateButton(x, top + 149, w, redstoneLabel(), button -> {
            // Cycles the redstone mode 0, 1, 2 and back to 0; the icon supplier follows the same
            // three values.
            redstone = (redstone + 1) % 3;
            button.setMessage(redstoneLabel());
        }, () -> redstone == 0 ? AllIcons.I_NONE
                : redstone == 1 ? AllIcons.I_PASSIVE : AllIcons.I_ACTIVE, false));
        addRenderableWidget(new SprinklerScreen.CreateButton(x, top + 173, w, enabledLabel(), button -> {
            enabled = !enabled;
            button.setMessage(enabledLabel());
        }, () -> enabled ? AllIcons.I_ACTIVE : AllIcons.I_STOP, false));
        // Splits the row into two buttons with an 8-pixel gap; with w 248 each gets 120, and any
        // odd pixel goes to Apply.
        int half = (w - 8) / 2;
        addRenderableWidget(new SprinklerScreen.CreateButton(x, top + 202, half, Component.translatable("gui.cancel"),
                button -> onClose(), () -> AllIcons.I_DISABLE, false));
        addRenderableWidget(new SprinklerScreen.CreateButton(x + half + 8, top + 202, w - half - 8,
                Component.literal("Apply"), button -> {
                    // The pattern travels as its enum ordinal, so the server has to read it with
                    // the same constant order.
                    PacketDistributor.sendToServer(new FountainSettingsPacket(pos, yaw, tilt, jetHeight,
                            speed, sweep, redstone, pattern.ordinal(), enabled));
                    onClose();
                }, () -> AllIcons.I_CONFIRM, true));
    }

    private Component patternLabel() {
        return Component.literal("Nozzle pattern: " + pattern.label);
    }

    private Component redstoneLabel() {
        return Component.literal("Redstone: " + SprinklerBlockEntity.redstoneName(redstone));
    }

    private Component enabledLabel() {
        return Component.literal("Fountain: " + (enabled ? "Enabled" : "Disabled"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        // Closes when there is no level or the position no longer holds a fountain block entity,
        // so Apply cannot target a removed block.
        if (minecraft == null || minecraft.level == null
                || !(minecraft.level.getBlockEntity(pos) instanceof FountainBlockEntity)) {
            onClose();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        // Draws the vanilla backdrop, then the panel cards and brass frame, then the widgets by
        // hand so they sit on top.
        super.renderBackground(graphics, mouseX, mouseY, partial);
        SprinklerScreen.area(graphics, AllGuiTextures.SCHEDULE_CARD_MEDIUM, left, top,
                panelWidth, PANEL_HEIGHT);
        SprinklerScreen.area(graphics, AllGuiTextures.SCHEDULE_CARD_DARK, left + 3,
                top + 3, panelWidth - 6, 25);
        SprinklerScreen.area(graphics, AllGuiTextures.BRASS_FRAME_TOP, left + 4, top + 28,
                panelWidth - 8, 3);
        SprinklerScreen.frame(graphics, left, top, panelWidth, PANEL_HEIGHT);
        for (GuiEventListener child : children()) {
            if (child instanceof Renderable widget)
                widget.render(graphics, mouseX, mouseY, partial);
        }
        // The title is cut to panelWidth - 104 so it stops short of the page toggle at the right
        // of the header.
        graphics.drawString(font, font.plainSubstrByWidth(title.getString(), panelWidth - 104),
                left + 12, top + 12, 0xFFEEEEEE, false);
    }

    /**
     * Left empty so the backdrop is drawn only by the explicit super call at the start of render.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
    }
}
