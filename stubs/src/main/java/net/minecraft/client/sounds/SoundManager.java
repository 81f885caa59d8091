// Stand-in for Minecraft's SoundManager (not the real game): keeps the playing sounds and ticks the tickable ones (no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound.getVolume() > 0F || sound.canStartSilent())
            playing.add(sound);
    }

    /** One client tick: tickable sounds update, stopped ones are dropped. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing))
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped())
                    tickable.tick();
                if (tickable.isStopped())
                    playing.remove(sound);
            }
    }
}
