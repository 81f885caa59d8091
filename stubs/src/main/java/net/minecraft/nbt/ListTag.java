// Stand-in for Minecraft's ListTag: only the members Fluidworks and the other stand-ins call.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An NBT list whose elements all share one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.items.add(t.copy());
        return copy;
    }

    /** Type number of the elements, 0 while empty. */
    public byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    private void check(Tag tag) {
        if (!items.isEmpty() && tag.getId() != getElementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
    }

    @Override public Tag get(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
    @Override public void add(int index, Tag tag) { check(tag); items.add(index, tag); }
    @Override public Tag set(int index, Tag tag) { check(tag); return items.set(index, tag); }
    @Override public Tag remove(int index) { return items.remove(index); }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
