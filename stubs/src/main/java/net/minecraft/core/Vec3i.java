// Stand-in for Minecraft's Vec3i: an immutable integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    private final int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    /**
     * Always builds a new vector; Minecraft's Vec3i returns this for a zero offset, and its
     * multiply returns this for 1 and ZERO for 0.
     */
    public Vec3i offset(int dx, int dy, int dz) { return new Vec3i(getX() + dx, getY() + dy, getZ() + dz); }
    public Vec3i multiply(int f) { return new Vec3i(getX() * f, getY() * f, getZ() * f); }

    public int get(Direction.Axis axis) { return axis.choose(getX(), getY(), getZ()); }

    public double distSqr(Vec3i o) {
        double dx = getX() - o.getX(), dy = getY() - o.getY(), dz = getZ() - o.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean closerThan(Vec3i o, double d) { return distSqr(o) < d * d; }
    public int distManhattan(Vec3i o) { return Math.abs(getX() - o.getX()) + Math.abs(getY() - o.getY()) + Math.abs(getZ() - o.getZ()); }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && v.getX() == getX() && v.getY() == getY() && v.getZ() == getZ();
    }
    @Override public int hashCode() { return (getY() + getZ() * 31) * 31 + getX(); }
    @Override public int compareTo(Vec3i o) {
        if (getY() != o.getY()) return Integer.compare(getY(), o.getY());
        if (getZ() != o.getZ()) return Integer.compare(getZ(), o.getZ());
        return Integer.compare(getX(), o.getX());
    }
    public String toShortString() { return getX() + ", " + getY() + ", " + getZ(); }
    @Override public String toString() { return "[" + getX() + ", " + getY() + ", " + getZ() + "]"; }
}
