// Stand-in for Minecraft's DimensionType (not the real game): only whether the dimension is ultra-warm (water evaporates).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean ultraWarm) {
}
