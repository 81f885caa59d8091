// Stand-in for Minecraft's ParticleOptions: only the members Fluidworks and the other stand-ins call.
package net.minecraft.core.particles;

/** What to spawn when a level adds a particle. */
public interface ParticleOptions {
}
