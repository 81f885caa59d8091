// Stand-in for Minecraft's SoundInstance (not the real game): a sound being played at a place.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    float getVolume();

    float getPitch();

    default boolean canStartSilent() {
        return false;
    }
}
