// Stand-in for Minecraft's RandomSource: a java.util.Random-backed random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Both factories wrap java.util.Random, whereas Minecraft's create returns its own generator
     * classes.
     */
    static RandomSource create() { return new JavaRandom(new Random()); }
    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    boolean nextBoolean();
    double nextGaussian();
    void setSeed(long seed);
    default int nextInt(int origin, int bound) { return origin + nextInt(bound - origin); }
    default int nextIntBetweenInclusive(int lo, int hi) { return lo + nextInt(hi - lo + 1); }
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }

    record JavaRandom(Random random) implements RandomSource {
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public long nextLong() { return random.nextLong(); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public boolean nextBoolean() { return random.nextBoolean(); }
        public double nextGaussian() { return random.nextGaussian(); }
        public void setSeed(long seed) { random.setSeed(seed); }
    }
}
