// Stand-in for Mojang's Codec: only the members Fluidworks and the other stand-ins call.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Turns a value into NBT and back. The real library writes to any format through DynamicOps;
 * saved game data is NBT, so the stand-in writes NBT directly. decode throws on malformed input.
 */
public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override public Tag encode(Integer value) { return IntTag.valueOf(value); }
        @Override public Integer decode(Tag tag) {
            if (tag instanceof IntTag i) return i.getAsInt();
            throw new IllegalArgumentException("Not an int: " + tag);
        }
    };

    Codec<String> STRING = new Codec<>() {
        @Override public Tag encode(String value) { return StringTag.valueOf(value); }
        @Override public String decode(Tag tag) {
            if (tag instanceof StringTag s) return s.getAsString();
            throw new IllegalArgumentException("Not a string: " + tag);
        }
    };

    Tag encode(A value);

    A decode(Tag tag);

    /** This codec seen through a two-way conversion: to turns a decoded A into S, from turns S back. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> inner = this;
        return new Codec<>() {
            @Override public Tag encode(S value) { return inner.encode(from.apply(value)); }
            @Override public S decode(Tag tag) { return to.apply(inner.decode(tag)); }
        };
    }

    /** Lists become ListTags; decoding gives an unmodifiable list. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override public Tag encode(List<A> values) {
                ListTag list = new ListTag();
                for (A value : values) list.add(element.encode(value));
                return list;
            }

            @Override public List<A> decode(Tag tag) {
                if (!(tag instanceof ListTag list)) throw new IllegalArgumentException("Not a list: " + tag);
                List<A> values = new ArrayList<>();
                for (Tag item : list) values.add(element.decode(item));
                return List.copyOf(values);
            }
        };
    }

    /** This codec's value stored under one key of a compound; a missing key fails to decode. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> field = this;
        return new MapCodec<>() {
            @Override public void encode(A value, CompoundTag into) { into.put(name, field.encode(value)); }

            @Override public A decode(CompoundTag from) {
                if (!from.contains(name)) throw new IllegalArgumentException("No key " + name + " in " + from);
                return field.decode(from.get(name));
            }
        };
    }
}
