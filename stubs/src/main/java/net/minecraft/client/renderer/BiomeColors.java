// Stand-in for Minecraft's BiomeColors (not the real game): the stand-in world has no biomes, so one plain water colour is used.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class BiomeColors {
    public static final int DEFAULT_WATER_COLOR = 0x3F76E4;

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return DEFAULT_WATER_COLOR;
    }
}
