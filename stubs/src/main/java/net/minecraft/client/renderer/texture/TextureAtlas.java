// Stand-in for Minecraft's TextureAtlas (not the real game): places each requested sprite in the next 16x16 slot of a 1024x1024 atlas.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Any unknown name gets a new blank 16x16 sprite; the game's atlas returns its missing-texture
 * sprite instead.
 */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int SIZE = 1024, SLOT = 16;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int slot = sprites.size(), perRow = SIZE / SLOT;
            return new TextureAtlasSprite(location, new SpriteContents(n, new NativeImage(SLOT, SLOT, true)), SIZE, SIZE,
                    slot % perRow * SLOT, slot / perRow * SLOT);
        });
    }
}
