/*
 * Plays looping operating sounds for sprinklers, fountains and snow cannons. Each tick, a caller
 * passes a key, and tick either refreshes the live Loop stored for that key or starts a new one,
 * while the Loop fades its own volume in and out. Keys and loops are held only through weak
 * references.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FluidworksSounds;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class FluidworksOperatingSounds {
    public enum Kind {
        SPRINKLER,
        FOUNTAIN,
        SNOW
    }

    private static final WeakHashMap<Object, WeakReference<Loop>> LOOPS = new WeakHashMap<>();

    private FluidworksOperatingSounds() {
    }

    public static void tick(Object key, Level world, Vec3 position, Kind kind, boolean running, double strength) {
        if (world == null || !world.isClientSide() || position == null)
            return;
        WeakReference<Loop> reference = LOOPS.get(key);
        Loop loop = reference == null ? null : reference.get();
        Minecraft mc = Minecraft.getInstance();
        // A live loop in the same world is only refreshed; a stopped loop, or one from another
        // world, is replaced below.
        if (loop != null && !loop.isStopped() && loop.world == world) {
            loop.update(position, running, strength);
            return;
        }
        // New loops start only while running and within 24 blocks of the player, compared as
        // squared distance (576).
        if (!running || mc.player == null
                || mc.player.position().distanceToSqr(position) > 24D * 24D)
            return;
        loop = new Loop(world, kind);
        LOOPS.put(key, new WeakReference<>(loop));
        loop.update(position, true, strength);
        mc.getSoundManager().play(loop);
    }

    private static final class Loop extends AbstractTickableSoundInstance {
        final Level world;
        final Kind kind;
        long heartbeat;
        boolean running;
        float target;
        float strength;

        Loop(Level world, Kind kind) {
            super(soundEvent(kind), SoundSource.BLOCKS, RandomSource.create());
            this.world = world;
            this.kind = kind;
            looping = true;
            delay = 0;
            // Starts near silent and fades up in tick; canStartSilent lets the sound manager
            // accept this quiet start.
            volume = 0.001F;
        }

        private static SoundEvent soundEvent(Kind kind) {
            return switch (kind) {
                case SPRINKLER -> FluidworksSounds.SPRINKLER.get();
                case FOUNTAIN -> FluidworksSounds.FOUNTAIN.get();
                case SNOW -> FluidworksSounds.SNOW.get();
            };
        }

        void update(Vec3 position, boolean active, double nextStrength) {
            x = position.x;
            y = position.y;
            z = position.z;
            heartbeat = world.getGameTime();
            running = active;
            // Non-finite strength becomes 0; otherwise it is clamped to 0..1. For example, a
            // sprinkler at strength 0.5 targets 0.13 × (0.35 + 0.325) ≈ 0.088.
            strength = (float) (Double.isFinite(nextStrength)
                    ? Math.clamp(nextStrength, 0D, 1D)
                    : 0D);
            target = active ? (kind == Kind.SNOW ? 0.20F : 0.13F)
                    * (0.35F + 0.65F * strength)
                    : 0F;
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public void tick() {
            // Without an update within 4 game ticks, or once the client's level changes, the loop
            // winds down.
            if (Minecraft.getInstance().level != world || world.getGameTime() - heartbeat > 4L) {
                running = false;
                target = 0F;
            }
            // Eases a quarter of the remaining gap each tick: starting from 0.001 toward 0.13, it
            // reaches about 0.033 after one tick.
            volume += (target - volume) * 0.25F;
            pitch = (kind == Kind.SNOW ? 0.70F : 1F) + strength * 0.30F;
            // Stops only after fading below 0.002, so switching off does not cut the sound
            // abruptly.
            if (!running && volume < 0.002F)
                stop();
        }
    }
}
