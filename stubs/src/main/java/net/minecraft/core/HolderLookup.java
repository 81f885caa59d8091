// Stand-in for Minecraft's HolderLookup: only the members Fluidworks and the other stand-ins call.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Registry access handed to saving and loading code; the stand-ins read from BuiltInRegistries. */
    interface Provider {
    }
}
