/*
 * Registers the mod's four sound events under the fluidworks namespace and plays the valve click
 * from the server.
 */
package com.lorvivik.fluidworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FluidworksSounds {

	public static final DeferredRegister<SoundEvent> SOUNDS =
		DeferredRegister.create(Registries.SOUND_EVENT, "fluidworks");

	public static final DeferredHolder<SoundEvent, SoundEvent> VALVE =
		event("valve_click");
	public static final DeferredHolder<SoundEvent, SoundEvent> SPRINKLER =
		event("sprinkler_spray");
	public static final DeferredHolder<SoundEvent, SoundEvent> FOUNTAIN =
		event("fountain_splash");
	public static final DeferredHolder<SoundEvent, SoundEvent> SNOW =
		event("snow_cannon_fan");

	private FluidworksSounds() {
	}

	/**
	 * Each sound is a variable-range event whose id matches its registry name, e.g. valve_click
	 * becomes fluidworks:valve_click.
	 */
	private static DeferredHolder<SoundEvent, SoundEvent> event(String id) {
		return SOUNDS.register(id, () -> SoundEvent
			.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("fluidworks", id)));
	}

	public static void valve(Level level, BlockPos pos, boolean opened) {
		// Plays on the server only, with no player excluded, so every client in range hears it
		// once; clients return at once.
		if (level.isClientSide)
			return;
		// The block centre goes through MotionSpace.global before the sound is played.
		Vec3 center = MotionSpace.global(level, Vec3.atCenterOf(pos));
		// Opening plays at pitch 1.1 and closing at 0.9, both at volume 0.45.
		level.playSound(null, center.x, center.y, center.z, VALVE.get(), SoundSource.BLOCKS,
			0.45F, opened ? 1.1F : 0.9F);
	}
}
