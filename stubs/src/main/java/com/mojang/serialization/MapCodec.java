// Stand-in for Mojang's MapCodec: only the members Fluidworks and the other stand-ins call.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Writes a value as keys of a compound shared with other fields, and reads it back. */
public abstract class MapCodec<A> {
    public abstract void encode(A value, CompoundTag into);

    public abstract A decode(CompoundTag from);

    /** A record field read from objects of type O by getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    /** A codec writing the value as its own compound. */
    public Codec<A> codec() {
        MapCodec<A> map = this;
        return new Codec<>() {
            @Override public Tag encode(A value) {
                CompoundTag tag = new CompoundTag();
                map.encode(value, tag);
                return tag;
            }

            @Override public A decode(Tag tag) {
                if (!(tag instanceof CompoundTag compound)) throw new IllegalArgumentException("Not a compound: " + tag);
                return map.decode(compound);
            }
        };
    }
}
