// Stand-in for Minecraft's Property: a named block-state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Properties are equal here only when identical; the game compares name, value class and values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, Collection<T> values) {
        this.name = name; this.clazz = clazz; this.values = List.copyOf(values);
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public Collection<T> getPossibleValues() { return values; }
    public abstract String getName(T value);
    public Optional<T> getValue(String serialized) {
        for (T v : values) if (getName(v).equals(serialized)) return Optional.of(v);
        return Optional.empty();
    }
    @Override public String toString() { return "Property{" + name + " " + values + "}"; }
}
