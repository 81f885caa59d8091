/*
 * Builds corner sets for the diagonal pipe model as plain points in block units from 0 to 1: one
 * box spanning the two port faces, and a thin collar box at a single face.
 */
package com.lorvivik.fluidworks;

/** Pure geometry for the two-port diagonal pipe. */
public final class DiagonalPipeGeometry {
    public record Point(double x, double y, double z) {
        public Point add(Point p) { return new Point(x + p.x, y + p.y, z + p.z); }
        public Point scale(double s) { return new Point(x * s, y * s, z * s); }
        public Point cross(Point p) { return new Point(y * p.z - z * p.y, z * p.x - x * p.z, x * p.y - y * p.x); }
    }

    private DiagonalPipeGeometry() {}

    public static Point normal(String face) {
        return switch (face) {
            case "east" -> new Point(1,0,0); case "west" -> new Point(-1,0,0);
            case "up" -> new Point(0,1,0); case "down" -> new Point(0,-1,0);
            case "south" -> new Point(0,0,1); case "north" -> new Point(0,0,-1);
            default -> throw new IllegalArgumentException("Unknown pipe face: " + face);
        };
    }

    /** Eight body corners: a half-block square cross section at each of the two ports. */
    public static Point[] body(String first, String second) {
        Point a = normal(first), b = normal(second), u = a.cross(b);
        // The cross product of two axis unit vectors has length 1 only when they are
        // perpendicular; parallel ports give 0.
        if (u.x*u.x + u.y*u.y + u.z*u.z != 1) throw new IllegalArgumentException("Pipe ports must be perpendicular");
        Point c = new Point(.5,.5,.5), start = c.add(a.scale(.5)), end = c.add(b.scale(.5));
        Point[] result = new Point[8];

        for (int face = 0; face < 2; face++) {
            // Each port square spans u and the other port's normal; bit 0 of i picks the u side,
            // bit 1 picks the sweep side, and corners 0-3 sit at the first port, 4-7 at the
            // second.
            Point origin = face == 0 ? start : end, sweep = face == 0 ? b : a;

            for (int i = 0; i < 4; i++) {
                double uOffset = (i & 1) == 0 ? -.25 : .25;
                double sweepOffset = (i & 2) == 0 ? -.25 : .25;
                // Example: west then up gives u = (0, 0, -1) and a first square on x = 0 spanning
                // y and z from .25 to .75.
                result[face * 4 + i] = origin.add(u.scale(uOffset)).add(sweep.scale(sweepOffset));
            }
        }

        return result;
    }

    /** Collar box at the given face: ten pixels wide and two pixels deep. */
    public static Point[] collar(String face) {
        Point n = normal(face);
        double[] lo = {3/16., 3/16., 3/16.}, hi = {13/16., 13/16., 13/16.};
        int axis = n.x != 0 ? 0 : n.y != 0 ? 1 : 2;
        boolean positive = n.x + n.y + n.z > 0;
        // Example: "up" gives y from 14/16 to 1, with x and z from 3/16 to 13/16.
        lo[axis] = positive ? 14/16. : 0; hi[axis] = positive ? 1 : 2/16.;
        Point[] result = new Point[8];
        for (int i = 0; i < 8; i++) result[i] = new Point((i & 1) == 0 ? lo[0] : hi[0], (i & 2) == 0 ? lo[1] : hi[1], (i & 4) == 0 ? lo[2] : hi[2]);
        return result;
    }
}
