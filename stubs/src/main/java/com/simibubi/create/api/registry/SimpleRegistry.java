// Stand-in for Create's SimpleRegistry (not the real mod): a plain map from a key (such as a block) to a value.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new HashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K key, V value) {
        entries.put(key, value);
    }

    public V get(K key) {
        return entries.get(key);
    }

    /** Several values per key, in the order they were added. */
    public static class Multi<K, V> {
        private final Map<K, java.util.List<V>> entries = new HashMap<>();

        public static <K, V> Multi<K, V> create() {
            return new Multi<>();
        }

        public void add(K key, V value) {
            entries.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(value);
        }

        public java.util.List<V> get(K key) {
            return entries.getOrDefault(key, java.util.List.of());
        }
    }
}
