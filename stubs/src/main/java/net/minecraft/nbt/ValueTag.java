// Stand-in helper for Minecraft's primitive NBT tags (IntTag, DoubleTag, StringTag, LongArrayTag, ...).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

/** A number, string or primitive array, tagged with its NBT type number. */
class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte getId() { return id; }

    @Override public Tag copy() {
        if (value instanceof int[] a) return new ValueTag(id, a.clone());
        if (value instanceof long[] a) return new ValueTag(id, a.clone());
        return this;
    }

    boolean numeric() { return value instanceof Number; }

    @Override public boolean equals(Object o) {
        return o instanceof ValueTag t && id == t.id && Objects.deepEquals(value, t.value);
    }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[] {value}) * 31 + id; }

    /**
     * Numbers lack SNBT suffixes such as 1b or 5L, and arrays lack the I; or L; prefix, unlike
     * Minecraft's tags.
     */
    @Override public String toString() {
        if (value instanceof int[] a) return Arrays.toString(a);
        if (value instanceof long[] a) return Arrays.toString(a);
        if (value instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        return String.valueOf(value);
    }
}
