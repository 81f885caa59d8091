// Stand-in for Minecraft's StringTag: only the members Fluidworks and the other stand-ins call.
package net.minecraft.nbt;

public final class StringTag extends ValueTag {
    private StringTag(String value) { super(TAG_STRING, value); }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return (String) value; }
}
