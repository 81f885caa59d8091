// Stand-in for Minecraft's SpriteContents (not the real game): a sprite's name and loaded pixels (a Fluidworks mixin recolours them).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, NativeImage originalImage) {
        this.name = name;
        this.originalImage = originalImage;
    }

    public ResourceLocation name() {
        return name;
    }

    public NativeImage getOriginalImage() {
        return originalImage;
    }

    public int width() {
        return originalImage.getWidth();
    }

    public int height() {
        return originalImage.getHeight();
    }
}
