/*
 * Turns the diagonal pipe's corner sets into textured faces in a UV space of 8 units per block.
 * Body sides are cut into 8-unit bands along the run so each piece keeps v within one tile, with a
 * phase taken from section so that neighbouring blocks continue the pattern. Collar faces get a
 * fixed UV layout for each face.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.List;

/** UV projection for the diagonal pipe's body and collar faces. */
public final class DiagonalPipeTexture {
    public record Vertex(DiagonalPipeGeometry.Point point, double u, double v) {}

    public record Face(List<Vertex> vertices) {}

    /**
     * Corner quads for the four long sides, using the bit layout from DiagonalPipeGeometry.body:
     * one fixed u side, or one fixed sweep side.
     */
    private static final int[][] SIDES = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}};

    private DiagonalPipeTexture() {}

    private static double dot(DiagonalPipeGeometry.Point a, DiagonalPipeGeometry.Point b) {
        return a.x() * b.x() + a.y() * b.y() + a.z() * b.z();
    }

    private static DiagonalPipeGeometry.Point unit(DiagonalPipeGeometry.Point p) {
        return p.scale(1 / Math.sqrt(dot(p, p)));
    }

    public static List<Face> body(String first, String second) { return body(first, second, 0); }

    /** Position of a block along the pipe's run, used as the texture phase offset. */
    public static long section(String first, String second, int x, int y, int z) {
        DiagonalPipeGeometry.Point along = along(first, second);
        // Each along component is ±1/√2 or 0, so the products round to ±1 or 0. Example: west and
        // up give along = (1, 1, 0)/√2 and section x + y.
        return Math.round(along.x() * Math.sqrt(2)) * x + Math.round(along.y() * Math.sqrt(2)) * y + Math.round(along.z() * Math.sqrt(2)) * z;
    }

    private static DiagonalPipeGeometry.Point along(String first, String second) {
        DiagonalPipeGeometry.Point direction = DiagonalPipeGeometry.normal(second).add(DiagonalPipeGeometry.normal(first).scale(-1));
        // The sign is fixed by y, then x, then z, so swapping the ports gives the same direction.
        double positive = direction.y() != 0 ? direction.y() : direction.x() != 0 ? direction.x() : direction.z();
        return unit(positive < 0 ? direction.scale(-1) : direction);
    }

    /** Splits only the longitudinal axis; horizontal texture scale stays fixed. */
    public static List<Face> body(String first, String second, long section) {
        var points = DiagonalPipeGeometry.body(first, second); var along = along(first, second);
        var center = new DiagonalPipeGeometry.Point(0, 0, 0);
        for (var point : points) center = center.add(point.scale(1D / points.length));
        // One block along the run moves 1/√2 along it, hence the division; whole units wrap away
        // because one unit is one full band. Example: section 3 gives a phase of about .121.
        double phase = section / Math.sqrt(2) % 1; if (phase < 0) phase += 1;
        var result = new ArrayList<Face>();

        for (var side : SIDES) {
            var a = points[side[0]];
            var normal = points[side[1]].add(a.scale(-1)).cross(points[side[2]].add(a.scale(-1)));
            var faceCenter = new DiagonalPipeGeometry.Point(0, 0, 0);
            for (int index : side) faceCenter = faceCenter.add(points[index].scale(.25));
            // Points the normal away from the body centre, so across has a consistent side.
            if (dot(normal, faceCenter.add(center.scale(-1))) < 0) normal = normal.scale(-1);
            var across = unit(normal.cross(along));
            double left = Double.POSITIVE_INFINITY;
            for (int index : side) left = Math.min(left, dot(points[index], across));
            var polygon = new ArrayList<Vertex>(); double start = Double.POSITIVE_INFINITY, end = Double.NEGATIVE_INFINITY;
            for (int index : side) {
                // u is 0 at the smallest across coordinate; v is the run position plus the phase,
                // scaled by 8.
                var p = points[index]; double u = 8 * (dot(p, across) - left), v = 8 * (dot(p, along) + phase);
                polygon.add(new Vertex(p, u, v)); start = Math.min(start, v); end = Math.max(end, v);
            }

            // Example: west and up with phase 0: the side at z = .75 spans v from about 1.41 to
            // 9.90, so it is cut into bands 0 and 1 at v = 8.
            for (int band = (int) Math.floor(start / 8); band < Math.ceil(end / 8); band++) {
                double low = band * 8, high = low + 8;
                var clipped = clip(clip(polygon, low, true), high, false);
                // Fewer than three vertices after clipping enclose no area and are dropped.
                if (clipped.size() < 3) continue;
                var local = new ArrayList<Vertex>();
                // Clamping keeps each piece's v within 0 to 8.
                for (var v : clipped) local.add(new Vertex(v.point(), v.u(), Math.max(0, Math.min(8, v.v() - low))));
                result.add(new Face(List.copyOf(local)));
            }
        }

        return List.copyOf(result);
    }

    private static List<Vertex> clip(List<Vertex> polygon, double edge, boolean above) {
        var result = new ArrayList<Vertex>(); if (polygon.isEmpty()) return result;
        // Starting from the last vertex closes the polygon's wrap-around edge.
        var previous = polygon.getLast(); boolean inside = above ? previous.v() >= edge : previous.v() <= edge;
        for (var current : polygon) {
            boolean next = above ? current.v() >= edge : current.v() <= edge;
            if (inside != next) {
                // The two v values differ whenever inside and next differ, so t never divides by
                // zero.
                double t = (edge - previous.v()) / (current.v() - previous.v());
                result.add(new Vertex(previous.point().scale(1 - t).add(current.point().scale(t)), previous.u() + (current.u() - previous.u()) * t, edge));
            }

            if (next) result.add(current);
            previous = current; inside = next;
        }

        return result;
    }

    public static List<Face> collar(String end) {
        var points = DiagonalPipeGeometry.collar(end); var n = DiagonalPipeGeometry.normal(end);
        int axis = n.x() != 0 ? 0 : n.y() != 0 ? 1 : 2;
        int[][] sides = {{0,4,6,2},{1,3,7,5},{0,1,5,4},{2,6,7,3},{0,2,3,1},{4,5,7,6}};
        var result = new ArrayList<Face>();

        for (int i = 0; i < sides.length; i++) {
            var side = sides[i]; boolean cap = i / 2 == axis; var origin = points[side[0]];
            var first = points[side[1]].add(origin.scale(-1)); var last = points[side[3]].add(origin.scale(-1));
            // Caps, the two faces perpendicular to the face axis, take u along the first edge; the
            // 2-pixel rim faces take u along their shorter edge.
            boolean shortFirst = dot(first, first) < dot(last, last);
            var u = unit(cap || shortFirst ? first : last); var v = unit(cap || shortFirst ? last : first);
            var vertices = new ArrayList<Vertex>();

            for (int index : side) {
                var p = points[index]; var relative = p.add(origin.scale(-1));
                // Example: for "up", the west rim has u spanning 1 and v spanning 5.
                vertices.add(new Vertex(p, (cap ? 132 / 12D : 76 / 8D) + 8 * dot(relative, u), 88 / 8D + 8 * dot(relative, v)));
            }

            result.add(new Face(List.copyOf(vertices)));
        }

        return List.copyOf(result);
    }
}
