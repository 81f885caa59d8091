// Stand-in for NeoForge's DeferredHolder (not the real loader): a registry entry that is filled when its RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registry, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registry, id));
    }

    /** The registered value; throws while the registry's RegisterEvent has not fired yet. */
    @Override public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present: " + key.location());
        return value;
    }

    @Override public R value() { return get(); }

    public boolean isBound() { return value != null; }
    public ResourceLocation getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }

    void bind(T value) { this.value = value; }

    @Override public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
