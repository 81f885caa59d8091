// Stand-in for Minecraft's IntTag: only the members Fluidworks and the other stand-ins call.
package net.minecraft.nbt;

public final class IntTag extends ValueTag {
    private IntTag(int value) { super(TAG_INT, value); }

    public static IntTag valueOf(int value) { return new IntTag(value); }

    public int getAsInt() { return (Integer) value; }
}
