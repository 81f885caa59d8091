// Stand-in for Minecraft's ItemOverrides (not the real game): no item model overrides.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
