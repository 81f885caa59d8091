// Stand-in for Catnip's AnimationTickHolder (not the real library): the render frame's partial tick, set by the host.
package net.createmod.catnip.animation;

public class AnimationTickHolder {
    private static float partialTicks;

    public static float getPartialTicks() { return partialTicks; }
    public static void setPartialTicks(float value) { partialTicks = value; }
}
