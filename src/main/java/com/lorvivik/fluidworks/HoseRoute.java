/*
 * Turns a hose's node list into a sampled polyline. Each pair of adjacent nodes becomes a segment
 * sampled about four times per block and sagged downward by the slack. Every inner sample is then
 * lifted by GroundFit until the tube clears block collisions. nodes() builds the list from a
 * spigot's anchor, its guide block centres and the far end. solve() reports whether every sample
 * fitted, with a reason when one did not.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Hose route geometry: sagging segments between nodes, fitted clear of block collisions. */
public final class HoseRoute {
    /**
     * Tube radius and extra gap passed to GroundFit when testing a sample against block boxes.
     */
    public static final double RADIUS = 0.1125;
    public static final double CLEARANCE = 0.015;
    public record Result(List<Vec3> points, boolean valid, String reason) {}

    public static Result solve(Level world, List<Vec3> nodes, float slack, java.util.Set<BlockPos> exempt) {
        var points = new ArrayList<Vec3>();
        boolean valid = true;
        var reason = "";
        // Every node must share the first node's motion space; otherwise the route is rejected
        // with no points.
        for (var node : nodes)
            if (!MotionSpace.same(world, BlockPos.containing(nodes.get(0)), BlockPos.containing(node)))
                return new Result(List.of(), false, "Hoses must stay within the same craft or world");
        if (nodes.size() < 2) return new Result(List.copyOf(nodes), true, "");
        // Each adjacent node pair forms one segment.
        for (int segment = 1; segment < nodes.size(); segment++) {
            var a = nodes.get(segment - 1);
            var b = nodes.get(segment);
            var length = a.distanceTo(b);
            // About four samples per block and at least two: a 1.3-block segment gives ceil(5.2) =
            // 6 steps.
            int steps = Math.max(2, (int) Math.ceil(length * 4));
            // Join at shared guide centres; only draw rod points once per segment.
            for (int i = segment == 1 ? 0 : 1; i <= steps; i++) {
                double t = (double) i / steps;
                var p = a.lerp(b, t);
                // Slack is applied first, then inner points are fitted clear of collisions.
                var sagged = p.add(0, -Math.sin(Math.PI * t) * Math.min(1, length * slack), 0);
                // The sag peaks at mid-segment and is capped at one block: a 4-block segment with
                // slack 0.1 dips 0.4 at t = 0.5. End samples stay on their nodes and are never
                // fitted.
                boolean anchor = i == 0 || i == steps;
                // Inner samples may be lifted no higher than 1.05 above the higher of the two
                // nodes.
                var fitted = anchor ? sagged : fit(world, sagged, Math.max(a.y, b.y) + 1.05, exempt);
                // No valid centre: mark the route blocked and fall back to the straight point.
                if (fitted == null) {
                    // One failed sample marks the whole route invalid; later successes do not
                    // reset it.
                    valid = false; reason = "Route hits a wall or unloaded terrain; add a guide around it";
                    fitted = p;
                }
                points.add(fitted);
            }
        }
        return new Result(List.copyOf(points), valid, reason);
    }

    /**
     * Polyline length; zero for fewer than two points.
     */
    public static double length(List<Vec3> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += points.get(i).distanceTo(points.get(i - 1));
        return sum;
    }

    /** Fits the point's height clear of nearby block collisions; null if none fits or terrain is unloaded. */
    private static Vec3 fit(Level world, Vec3 point, double ceiling, java.util.Set<BlockPos> exempt) {
        // The sampler gives GroundFit the world-space collision boxes near a candidate centre, and
        // returns null when a block it needs is unloaded.
        var height = GroundFit.height(point.x, point.y, point.z, ceiling, RADIUS, CLEARANCE,
                (x, y, z, radius, clearance) -> {
            var collisions = new ArrayList<GroundFit.Box>();
            int minX = (int) Math.floor(x - radius), maxX = (int) Math.floor(x + radius);
            int minZ = (int) Math.floor(z - radius), maxZ = (int) Math.floor(z + radius);
            // Collect the collision boxes of every non-exempt block the sampled tube may touch.
            int minY = (int) Math.floor(y - radius - clearance), maxY = (int) Math.floor(y + radius);
            for (int qx = minX; qx <= maxX; qx++) for (int qz = minZ; qz <= maxZ; qz++)
                for (int qy = minY; qy <= maxY; qy++) {
                    var pos = new BlockPos(qx, qy, qz); if (!world.hasChunkAt(pos)) return null;
                    // Exempt positions contribute no boxes, so the tube may pass through them.
                    if (exempt.contains(pos)) continue;
                    for (var shape : world.getBlockState(pos).getCollisionShape(world, pos).toAabbs()) {
                        // Collision shapes are block-local, so they are shifted to world
                        // coordinates.
                        var moved = shape.move(qx, qy, qz);
                        collisions.add(new GroundFit.Box(moved.minX, moved.minY, moved.minZ,
                                moved.maxX, moved.maxY, moved.maxZ));
                    }
                }
            return collisions;
        });
        return height.isPresent() ? new Vec3(point.x, height.getAsDouble(), point.z) : null;
    }

    /** Node list from the start anchor through the guides to the end anchor, or the start's peer. */
    public static List<Vec3> nodes(SpigotBlockEntity start, List<BlockPos> guides, SpigotBlockEntity end) {
        // The far node is the end spigot's anchor, else the centre of the start's peer block, else
        // it is left out and only the start and guides remain.
        var points = nodes(start.getBlockPos(), guides, end == null
                ? (start.peer == null ? null : Vec3.atCenterOf(start.peer)) : end.anchor());
        // The start block's centre is replaced by the spigot's own anchor point.
        points.set(0, start.anchor());
        return points;
    }

    /** A guide's anchor is its block centre. */
    public static Vec3 guideAnchor(BlockPos pos) { return Vec3.atCenterOf(pos); }

    public static List<Vec3> nodes(BlockPos start, List<BlockPos> guides, Vec3 end) {
        var nodes = new ArrayList<Vec3>();
        nodes.add(Vec3.atCenterOf(start));
        for (var p : guides) nodes.add(guideAnchor(p));
        if (end != null) nodes.add(end);
        return nodes;
    }
}
