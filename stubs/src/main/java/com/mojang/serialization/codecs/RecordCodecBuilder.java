// Stand-in for Mojang's RecordCodecBuilder: only the members Fluidworks and the other stand-ins call.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

/**
 * One field of a record codec: how the field is stored and how to read it from the object.
 * mapCodec(i -> i.group(fieldA, fieldB).apply(i, Constructor::new)) builds the record's codec.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

    private void write(O object, CompoundTag into) { field.encode(getter.apply(object), into); }

    private F read(CompoundTag from) { return field.decode(from); }

    /**
     * Only one- and two-field group overloads exist here; Mojang's Instance offers them up to
     * sixteen fields.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new MapCodec<>() {
                @Override public void encode(O value, CompoundTag into) { f1.write(value, into); }
                @Override public O decode(CompoundTag from) { return constructor.apply(f1.read(from)); }
            };
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new MapCodec<>() {
                @Override public void encode(O value, CompoundTag into) {
                    f1.write(value, into);
                    f2.write(value, into);
                }

                // A missing or malformed field throws here rather than giving a DataResult error
                // as in DataFixerUpper.
                @Override public O decode(CompoundTag from) { return constructor.apply(f1.read(from), f2.read(from)); }
            };
        }
    }
}
