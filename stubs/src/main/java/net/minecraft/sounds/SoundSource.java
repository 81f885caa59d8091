// Stand-in for Minecraft's SoundSource: only the constants Fluidworks names.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS
}
