// Stand-in for Minecraft's StreamCodec: only the members Fluidworks and the other stand-ins call.
package net.minecraft.network.codec;

/** Writes a value to a buffer and reads it back in the same order. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
