// Stand-in for NeoForge's ModConfigSpec (not the real loader): config values that hold their default until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Built with Builder; values are keyed by their dotted path (push/pop add sections). */
public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    /**
     * A flat map keyed by dotted path; NeoForge's getValues returns a nested config with one level
     * per pushed section.
     */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    /** Every value back to its default. */
    public void reset() { values.values().forEach(ConfigValue::reset); }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> section = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        public Builder push(String name) { section.add(name); return this; }

        /**
         * Popping with no open section throws IndexOutOfBoundsException here; NeoForge's builder
         * throws IllegalArgumentException.
         */
        public Builder pop() { section.remove(section.size() - 1); return this; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue, comment)); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, comment, min, max));
        }

        public ModConfigSpec build() { return new ModConfigSpec(new LinkedHashMap<>(values)); }

        private String path(String name) {
            List<String> parts = new ArrayList<>(section);
            parts.add(name);
            return String.join(".", parts);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.containsKey(value.getPath())) throw new IllegalArgumentException("Duplicate config value " + value.getPath());
            values.put(value.getPath(), value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        private T value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        /**
         * Gives the default until set; NeoForge's ConfigValue.get throws IllegalStateException
         * before its config is loaded.
         */
        public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
        public void reset() { value = defaultValue; }
        public String getPath() { return path; }
        public String getComment() { return comment; }
    }

    /** A number value with its allowed range; set() accepts only values inside it. */
    public static class RangedValue<T extends Comparable<T>> extends ConfigValue<T> {
        private final T min;
        private final T max;

        RangedValue(String path, T defaultValue, String comment, T min, T max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override public void set(T value) {
            if (value.compareTo(min) < 0 || value.compareTo(max) > 0)
                throw new IllegalArgumentException(getPath() + " must be in [" + min + ", " + max + "]: " + value);
            super.set(value);
        }

        public T getMin() { return min; }
        public T getMax() { return max; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) { super(path, defaultValue, comment); }
        public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(String path, int defaultValue, String comment, int min, int max) { super(path, defaultValue, comment, min, max); }
        public int getAsInt() { return get(); }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(String path, double defaultValue, String comment, double min, double max) { super(path, defaultValue, comment, min, max); }
        public double getAsDouble() { return get(); }
    }
}
