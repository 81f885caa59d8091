// Stand-in for Minecraft's CompoundTag: only the members Fluidworks and the other stand-ins call.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * String-keyed NBT map. Getters give 0, "", false, empty arrays or a fresh empty compound/list
 * when the key is missing or holds another type; numbers convert between numeric types.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    /**
     * Stores a null value as given; Minecraft's CompoundTag.put throws IllegalArgumentException
     * for null.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putBoolean(String key, boolean value) { tags.put(key, new ValueTag(TAG_BYTE, (byte) (value ? 1 : 0))); }
    public void putByte(String key, byte value) { tags.put(key, new ValueTag(TAG_BYTE, value)); }
    public void putInt(String key, int value) { tags.put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { tags.put(key, new ValueTag(TAG_LONG, value)); }
    public void putFloat(String key, float value) { tags.put(key, new ValueTag(TAG_FLOAT, value)); }
    public void putDouble(String key, double value) { tags.put(key, new ValueTag(TAG_DOUBLE, value)); }
    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }
    public void putIntArray(String key, int[] value) { tags.put(key, new ValueTag(TAG_INT_ARRAY, value)); }
    public void putLongArray(String key, long[] value) { tags.put(key, new ValueTag(TAG_LONG_ARRAY, value)); }

    /** Stored as an int array of four, most significant first. */
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    /** Whether key holds the given type; 99 matches any number. */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof ValueTag v && v.numeric();
    }

    public byte getTagType(String key) { Tag tag = tags.get(key); return tag == null ? 0 : tag.getId(); }
    public boolean hasUUID(String key) { return contains(key, TAG_INT_ARRAY) && getIntArray(key).length == 4; }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag v && v.value instanceof Number n ? n : 0;
    }

    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public byte getByte(String key) { return number(key).byteValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public String getString(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof String s ? s : ""; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof int[] a ? a : new int[0]; }
    public long[] getLongArray(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof long[] a ? a : new long[0]; }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("No UUID under " + key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key if its elements have the given type (or it is empty). */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) return list;
        return new ListTag();
    }

    public void remove(String key) { tags.remove(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /** Copies every entry of other into this compound, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(k, v.copy());
        });
        return this;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Keys are written unquoted whatever characters they hold, and values as ValueTag prints them,
     * so the text is not always valid SNBT; Minecraft quotes keys with characters other than
     * letters, digits, _ - . and +.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
