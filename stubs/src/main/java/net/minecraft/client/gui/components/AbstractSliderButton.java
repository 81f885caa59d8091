// Stand-in for Minecraft's AbstractSliderButton (not the real game): a 0..1 value set from where the mouse clicks or drags along it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!active)
            return false;
        setValueFromMouse(mouseX);
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        // Maps the full widget width to 0..1; vanilla leaves a 4-pixel margin each side, using
        // (mouseX - (x + 4)) / (width - 8).
        setValue((mouseX - getX()) / width);
    }

    protected void setValue(double next) {
        double old = value;
        value = Math.clamp(next, 0D, 1D);
        if (old != value)
            applyValue();
        updateMessage();
    }
}
