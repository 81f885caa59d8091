// Stand-in for Minecraft's SimpleParticleType: a particle kind with no extra options.
package net.minecraft.core.particles;

public final class SimpleParticleType implements ParticleOptions {
    private final String name;

    SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
