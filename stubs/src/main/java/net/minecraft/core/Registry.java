// Stand-in for Minecraft's Registry: only the members Fluidworks and the other stand-ins call.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Id-to-value table. A defaulted registry (blocks, items, fluids) answers unknown ids with its
 * default entry and unknown values with the default id; others answer null.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private final ResourceLocation defaultId;
    private final Supplier<? extends T> defaultValue;

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null, null); }

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, Supplier<? extends T> defaultValue) {
        this.key = key;
        this.defaultId = defaultId;
        this.defaultValue = defaultValue;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Adds an entry; an id or value can be registered only once. */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultValue == null ? value : defaultValue.get();
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    /** The members of a tag, to fill or read; in the game data packs fill them. */
    public Set<T> getTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, t -> Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
