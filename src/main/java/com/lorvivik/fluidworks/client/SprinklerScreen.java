/*
 * Edits a sprinkler's settings on the client and holds the drawing helpers and widgets that
 * SnowCannonScreen also uses. The constructor copies yaw, tilt, strength, redstone mode and the
 * enabled flag into fields. The sliders and toggle buttons change only those fields, and Apply
 * sends all five to the server in a SprinklerSettingsPacket, while Cancel discards them. area
 * stretches one texture region over a rectangle, and frame builds a brass border from corner and
 * edge pieces. SettingSlider maps an integer range onto the slider's 0..1 value. CreateButton
 * draws a nine-slice button with an icon.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.SprinklerBlockEntity;
import com.lorvivik.fluidworks.SprinklerSettingsPacket;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;

import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SprinklerScreen extends Screen {
    /**
     * The panel height is fixed, so the widget rows below use fixed pixel offsets from top.
     */
    private static final int PANEL_HEIGHT = 232;
    private final BlockPos pos;
    private int yaw;
    private int tilt;
    private int strength;
    private int redstone;
    private boolean enabled;
    private int left;
    private int top;
    private int panelWidth;

    public SprinklerScreen(SprinklerBlockEntity be) {
        // The title is the block's translated name.
        super(Component.translatable(be.getBlockState().getBlock().getDescriptionId()));
        this.pos = be.getBlockPos();
        yaw = be.yaw();
        tilt = be.tilt();
        strength = be.strengthSetting();
        redstone = be.redstoneMode();
        enabled = be.manuallyEnabled();
    }

    @Override
    protected void init() {
        // The panel is at most 320 pixels wide and is centred in the window.
        panelWidth = Math.min(320, width - 20);
        left = (width - panelWidth) / 2;
        top = (height - PANEL_HEIGHT) / 2;
        int x = left + 16;
        int w = panelWidth - 32;
        addRenderableWidget(new SettingSlider(x, top + 48, w, "Head yaw", -60, 60, yaw, v -> yaw = v, "\u00b0"));
        addRenderableWidget(new SettingSlider(x, top + 86, w, "Head tilt", -60, 60, tilt, v -> tilt = v, "\u00b0"));
        addRenderableWidget(new SettingSlider(x, top + 124, w, "Spray strength", 0, 100, strength, v -> strength = v, "%"));
        addRenderableWidget(new CreateButton(x, top + 149, w, redstoneLabel(), button -> {
            // Cycles the redstone mode 0 → 1 → 2 → 0 and relabels the button.
            redstone = (redstone + 1) % 3;
            button.setMessage(redstoneLabel());
        }, () -> redstone == 0 ? AllIcons.I_NONE : redstone == 1 ? AllIcons.I_PASSIVE : AllIcons.I_ACTIVE, false));
        addRenderableWidget(new CreateButton(x, top + 173, w, enabledLabel(), button -> {
            enabled = !enabled;
            button.setMessage(enabledLabel());
        }, () -> enabled ? AllIcons.I_ACTIVE : AllIcons.I_STOP, false));
        // Splits the bottom row into Cancel and Apply with an 8 pixel gap, and the right half
        // takes any odd pixel.
        var half = (w - 8) / 2;
        addRenderableWidget(new CreateButton(x, top + PANEL_HEIGHT - 30, half, Component.translatable("gui.cancel"), button -> onClose(), () -> AllIcons.I_DISABLE, false));
        addRenderableWidget(new CreateButton(x + half + 8, top + PANEL_HEIGHT - 30, w - half - 8, Component.literal("Apply"), button -> {
            // Nothing reaches the server until Apply is pressed.
            PacketDistributor.sendToServer(new SprinklerSettingsPacket(pos, yaw, tilt, strength, redstone, enabled));
            onClose();
        }, () -> AllIcons.I_CONFIRM, true));
    }

    private Component redstoneLabel() {
        return Component.literal("Redstone: " + SprinklerBlockEntity.redstoneName(redstone));
    }

    private Component enabledLabel() {
        return Component.literal("Sprinkler: " + (enabled ? "Enabled" : "Disabled"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        // Closes the screen once the block entity at pos is gone or is no longer a sprinkler.
        if (minecraft == null || minecraft.level == null || !(minecraft.level.getBlockEntity(pos) instanceof SprinklerBlockEntity)) onClose();
    }

    /**
     * Left empty, so the background is drawn only by the explicit superclass call in render.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.renderBackground(graphics, mouseX, mouseY, partial);
        area(graphics, AllGuiTextures.SCHEDULE_CARD_MEDIUM, left, top, panelWidth, PANEL_HEIGHT);
        area(graphics, AllGuiTextures.SCHEDULE_CARD_DARK, left + 3, top + 3, panelWidth - 6, 25);
        // A thin brass strip under the dark title bar.
        area(graphics, AllGuiTextures.BRASS_FRAME_TOP, left + 4, top + 28, panelWidth - 8, 3);
        frame(graphics, left, top, panelWidth, PANEL_HEIGHT);
        for (GuiEventListener child : children())
            if (child instanceof Renderable widget) widget.render(graphics, mouseX, mouseY, partial);
        // The title is cut to fit panelWidth - 24 pixels so it stays inside the frame.
        graphics.drawCenteredString(font, font.plainSubstrByWidth(title.getString(), panelWidth - 24), left + panelWidth / 2, top + 12, 0xFFEEEEEE);
    }

    /**
     * Stretches the texture's whole source rectangle, from a 256×256 sheet, over the w×h target.
     */
    static void area(GuiGraphics g, AllGuiTextures texture, int x, int y, int w, int h) {
        g.blit(texture.location, x, y, w, h, texture.getStartX(), texture.getStartY(), texture.getWidth(), texture.getHeight(), 256, 256);
    }

    /**
     * Corners are 4 pixel pieces drawn at their natural size, and the 3 pixel edge strips are
     * stretched to fill between them.
     */
    static void frame(GuiGraphics g, int x, int y, int w, int h) {
        AllGuiTextures.BRASS_FRAME_TL.render(g, x, y);
        AllGuiTextures.BRASS_FRAME_TR.render(g, x + w - 4, y);
        AllGuiTextures.BRASS_FRAME_BL.render(g, x, y + h - 4);
        AllGuiTextures.BRASS_FRAME_BR.render(g, x + w - 4, y + h - 4);
        area(g, AllGuiTextures.BRASS_FRAME_TOP, x + 4, y, w - 8, 3);
        area(g, AllGuiTextures.BRASS_FRAME_BOTTOM, x + 4, y + h - 3, w - 8, 3);
        area(g, AllGuiTextures.BRASS_FRAME_LEFT, x, y + 4, 3, h - 8);
        area(g, AllGuiTextures.BRASS_FRAME_RIGHT, x + w - 3, y + 4, 3, h - 8);
    }

    /**
     * A slider that edits an integer from minimum to maximum and reports each change to a
     * callback.
     */
    static final class SettingSlider extends AbstractSliderButton {
        private final String label, suffix;
        private final int minimum, maximum;
        private final IntConsumer changed;

        SettingSlider(int x, int y, int w, String label, int minimum, int maximum, int value, IntConsumer changed, String suffix) {
            // Turns the integer into the slider's 0..1 fraction, for example yaw 30 in -60..60
            // gives 90 / 120 = 0.75. The maximum must differ from the minimum.
            super(x, y, w, 18, Component.empty(), (value - minimum) / (double) (maximum - minimum));
            this.label = label;
            this.minimum = minimum;
            this.maximum = maximum;
            this.changed = changed;
            this.suffix = suffix;
            updateMessage();
        }

        private int selected() {
            // Maps the fraction back to the nearest integer in range, so 0.75 gives -60 +
            // round(90) = 30.
            return minimum + (int) Math.round(this.value * (maximum - minimum));
        }

        @Override protected void updateMessage() { setMessage(Component.literal(label + ": " + selected() + suffix)); }
        /**
         * The callback stores the integer in the owning screen's field.
         */
        @Override protected void applyValue() { changed.accept(selected()); }

        @Override public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            var font = Minecraft.getInstance().font;
            // The label is drawn 12 pixels above the bar, in the gap left between rows.
            graphics.drawString(font, label, getX(), getY() - 12, 0xFFEEEEEE, false);
            area(graphics, AllGuiTextures.VALUE_SETTINGS_BAR, getX(), getY() + 5, width, 8);
            AllGuiTextures.VALUE_SETTINGS_MILESTONE.render(graphics, getX(), getY() + 5);
            AllGuiTextures.VALUE_SETTINGS_MILESTONE.render(graphics, getX() + width - 7, getY() + 5);
            // The 44 pixel cursor moves over width - 44 pixels, so it ends flush with the right
            // edge at value 1. For example, a width of 288 and value 0.5 put it 122 pixels in.
            int cursorW = 44, cx = getX() + (int) Math.round(value * (width - cursorW));
            AllGuiTextures.VALUE_SETTINGS_CURSOR_LEFT.render(graphics, cx, getY() + 2);
            area(graphics, AllGuiTextures.VALUE_SETTINGS_CURSOR, cx + 3, getY() + 2, cursorW - 6, 14);
            AllGuiTextures.VALUE_SETTINGS_CURSOR_RIGHT.render(graphics, cx + cursorW - 3, getY() + 2);
            // The current number is centred inside the cursor.
            graphics.drawString(font, selected() + suffix, cx + (cursorW - font.width(selected() + suffix)) / 2, getY() + 5, 0xFF302A20, false);
        }
    }

    /**
     * A 20 pixel tall button drawn from Create's textures with an icon from a supplier, so the
     * icon can follow the screen's current state.
     */
    static final class CreateButton extends Button {
        private final Supplier<AllIcons> icon;
        private final boolean confirm;

        CreateButton(int x, int y, int w, Component label, OnPress press, Supplier<AllIcons> icon, boolean confirm) {
            super(x, y, w, 20, label, press, DEFAULT_NARRATION);
            this.icon = icon;
            this.confirm = confirm;
        }

        @Override public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            // The texture is chosen in priority order: disabled, then hovered or focused, then
            // green for a confirm button, then plain.
            AllGuiTextures texture = !active ? AllGuiTextures.BUTTON_DISABLED : isHoveredOrFocused() ? AllGuiTextures.BUTTON_HOVER : confirm ? AllGuiTextures.BUTTON_GREEN : AllGuiTextures.BUTTON;
            // Nine-slice: 3px borders, the same source offsets for rows and columns.
            int[] tx = {0, 3, texture.getWidth() - 3, texture.getWidth()}, xs = {getX(), getX() + 3, getX() + width - 3, getX() + width};
            int[] ys = {getY(), getY() + 3, getY() + height - 3, getY() + height};
            // The three-pixel corners are copied at their natural size, while the edges and middle
            // are stretched to the button's size.
            for (int row = 0; row < 3; row++) for (int col = 0; col < 3; col++)
                graphics.blit(texture.location, xs[col], ys[row], xs[col + 1] - xs[col], ys[row + 1] - ys[row], texture.getStartX() + tx[col], texture.getStartY() + tx[row], tx[col + 1] - tx[col], tx[row + 1] - tx[row], 256, 256);
            // The icon sits 4 pixels in from the left edge.
            icon.get().render(graphics, getX() + 4, getY() + 2);
            var font = Minecraft.getInstance().font;
            // The label is cut to width - 30 pixels to leave room for the icon.
            String text = font.plainSubstrByWidth(getMessage().getString(), width - 30);
            // The text is centred in the area right of the icon, starting at x + 22 across width -
            // 26. It is light on confirm buttons and dark on the others.
            graphics.drawString(font, text, getX() + 22 + (width - 26 - font.width(text)) / 2, getY() + 6, confirm ? 0xFFEEEEEE : 0xFF252525, false);
        }
    }
}
