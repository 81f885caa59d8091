// Stand-in for Minecraft's ItemTransforms (not the real game): no display transforms.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
}
