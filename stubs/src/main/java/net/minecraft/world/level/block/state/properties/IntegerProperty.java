// Stand-in for Minecraft's IntegerProperty: an inclusive integer range.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    private final int min, max;
    protected IntegerProperty(String name, int min, int max) {
        // Unlike the game, this accepts a negative min and a max not above min.
        super(name, Integer.class, IntStream.rangeClosed(min, max).boxed().toList());
        this.min = min; this.max = max;
    }
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    public int getMin() { return min; }
    public int getMax() { return max; }
    @Override public String getName(Integer value) { return value.toString(); }
}
