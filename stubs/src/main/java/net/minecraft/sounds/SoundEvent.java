// Stand-in for Minecraft's SoundEvent: only the members Fluidworks and the other stand-ins call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id. */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    /** A sound whose hearing range grows with its volume. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return location.toString(); }
}
