// Stand-in for Minecraft's Holder: only the members Fluidworks and the other stand-ins call.
package net.minecraft.core;

/** A reference to a registered value. */
public interface Holder<T> {
    T value();
}
