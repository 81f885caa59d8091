// Stand-in for NeoForge's RegisterEvent (not the real loader): posted on the mod bus once per registry to fill it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

/**
 * The host posts {@code new RegisterEvent(registry)} for each registry, e.g. for every registry in
 * BuiltInRegistries.REGISTRY in its order (blocks before items and block entity types).
 */
public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) { this.registry = registry; }

    /** Finds the registry in BuiltInRegistries.REGISTRY by the key's location. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> key) {
        this(find(key));
    }

    private static Registry<?> find(ResourceKey<? extends Registry<?>> key) {
        Registry<?> found = BuiltInRegistries.REGISTRY.get(key.location());
        if (found == null) throw new IllegalArgumentException("Unknown registry " + key.location());
        return found;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.key(); }

    public Registry<?> getRegistry() { return registry; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registry.key()) ? (Registry<T>) registry : null;
    }
}
