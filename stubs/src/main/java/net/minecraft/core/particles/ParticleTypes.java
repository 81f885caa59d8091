// Stand-in for Minecraft's ParticleTypes: only the constants Fluidworks names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SPLASH = new SimpleParticleType("minecraft:splash");
    public static final SimpleParticleType FALLING_WATER = new SimpleParticleType("minecraft:falling_water");
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType("minecraft:snowflake");

    private ParticleTypes() {}
}
