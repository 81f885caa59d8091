// Stand-in for Minecraft's Direction: the six axis-aligned directions with their maths.
package net.minecraft.core;

import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, Axis.Y, AxisDirection.NEGATIVE, 0, -1, 0),
    UP(1, 0, -1, Axis.Y, AxisDirection.POSITIVE, 0, 1, 0),
    NORTH(2, 3, 2, Axis.Z, AxisDirection.NEGATIVE, 0, 0, -1),
    SOUTH(3, 2, 0, Axis.Z, AxisDirection.POSITIVE, 0, 0, 1),
    WEST(4, 5, 1, Axis.X, AxisDirection.NEGATIVE, -1, 0, 0),
    EAST(5, 4, 3, Axis.X, AxisDirection.POSITIVE, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data3d, opposite, data2d;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int opposite, int data2d, Axis axis, AxisDirection ad, int x, int y, int z) {
        this.data3d = data3d; this.opposite = opposite; this.data2d = data2d;
        this.axis = axis; this.axisDirection = ad; this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() { return data3d; }
    public int get2DDataValue() { return data2d; }
    /**
     * For a negative index this stub wraps with floorMod, while the game takes the absolute
     * remainder: -1 gives EAST here (slot 5) but UP in the game (slot 1); indices 0 to 5 agree.
     */
    public static Direction from3DDataValue(int i) { return values()[Math.floorMod(i, 6)]; }
    /**
     * Same wrap difference as from3DDataValue: -1 gives EAST here (slot 3 of SOUTH, WEST, NORTH,
     * EAST) but WEST in the game.
     */
    public static Direction from2DDataValue(int i) { return BY_2D[Math.floorMod(i, 4)]; }
    public Direction getOpposite() { return values()[opposite]; }
    public Axis getAxis() { return axis; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public Vec3i getNormal() { return normal; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }
    public float toYRot() { return (data2d & 3) * 90f; }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    public Direction getClockWise() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    public static Direction byName(String name) {
        if (name == null) return null;
        for (Direction d : values()) if (d.getName().equals(name.toLowerCase(Locale.ROOT))) return d;
        return null;
    }
    public static Direction get(AxisDirection ad, Axis axis) {
        for (Direction d : values()) if (d.axis == axis && d.axisDirection == ad) return d;
        throw new IllegalArgumentException(ad + " " + axis);
    }
    public static Direction fromAxisAndDirection(Axis axis, AxisDirection ad) { return get(ad, axis); }
    public static Direction fromDelta(int x, int y, int z) {
        for (Direction d : values()) if (d.getStepX() == x && d.getStepY() == y && d.getStepZ() == z) return d;
        return null;
    }
    /**
     * For the zero vector every dot product is 0, so this stub returns DOWN, the first direction;
     * the game starts from Float.MIN_VALUE and keeps NORTH.
     */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    public static Direction getNearest(Vec3 v) { return getNearest(v.x, v.y, v.z); }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
        @Override public String getSerializedName() { return getName(); }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
        public Direction getPositive() { return get(AxisDirection.POSITIVE, this); }
        public Direction getNegative() { return get(AxisDirection.NEGATIVE, this); }
        public static Axis byName(String name) {
            for (Axis a : values()) if (a.getName().equals(name)) return a;
            return null;
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        private final int step;
        AxisDirection(int step) { this.step = step; }
        public int getStep() { return step; }
        public AxisDirection opposite() { return this == POSITIVE ? NEGATIVE : POSITIVE; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        @Override public Iterator<Direction> iterator() { return java.util.List.of(faces).iterator(); }
        @Override public boolean test(Direction d) { return d != null && java.util.List.of(faces).contains(d); }
        public Stream<Direction> stream() { return Stream.of(faces); }
    }
}
