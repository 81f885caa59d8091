// Stand-in for Minecraft's LevelRenderer (not the real game): light lookup for renderers; the stand-in world has no light engine.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** No light engine in the stand-in world, so every position is fully lit. */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return LightTexture.FULL_BRIGHT;
    }
}
