// Stand-in for Minecraft's Tag: only the members Fluidworks and the other stand-ins call.
package net.minecraft.nbt;

/** A value in an NBT tree; getId gives its type number. */
public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8,
        TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    byte getId();

    /** A deep copy. */
    Tag copy();
}
