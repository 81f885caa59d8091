// Stand-in for Minecraft's ModelResourceLocation (not the real game): a model id plus a block-state variant string.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
