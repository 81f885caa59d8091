// Stand-in for Minecraft's DataComponentType: only the members Fluidworks and the other stand-ins call.
package net.minecraft.core.component;

/** Names one kind of data an item stack can carry. Compared by identity. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
