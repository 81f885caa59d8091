// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members Fluidworks and the other stand-ins call.
package net.minecraft.network;

import net.minecraft.core.HolderLookup;

/** A byte buffer that also carries registry access for codecs that write registry entries. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final HolderLookup.Provider registryAccess;

    public RegistryFriendlyByteBuf(HolderLookup.Provider registryAccess) { this.registryAccess = registryAccess; }

    public HolderLookup.Provider registryAccess() { return registryAccess; }
}
