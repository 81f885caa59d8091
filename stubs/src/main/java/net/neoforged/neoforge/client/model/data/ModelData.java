// Stand-in for NeoForge's ModelData (not the real loader): an immutable map from ModelProperty to value (null values allowed).
package net.neoforged.neoforge.client.model.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());
    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder(new HashMap<>());
    }

    public Builder derive() {
        return new Builder(new HashMap<>(values));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public boolean has(ModelProperty<?> property) {
        return values.containsKey(property);
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values;

        private Builder(Map<ModelProperty<?>, Object> values) {
            this.values = values;
        }

        /**
         * Stores any value; NeoForge's builder first tests it against the property's predicate and
         * throws when the value is rejected.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            values.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Collections.unmodifiableMap(new HashMap<>(values)));
        }
    }
}
