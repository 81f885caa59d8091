/*
 * Wraps the Sable companion API so positions on a ship's sub-level turn into shared world
 * coordinates. These are used for heights, distances and directions, and to test whether two
 * blocks are on the same ship.
 */
package com.lorvivik.fluidworks;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Converts attachment locations from a ship's plot grid into the shared world. */
public final class MotionSpace {
    private MotionSpace() {
    }

    public static Vec3 global(Level level, Vec3 point) {
        return SableCompanion.INSTANCE.projectOutOfSubLevel(level, point);
    }

    public static Vec3 vector(Level level, Vec3 origin, Vec3 direction) {
        // Projects both ends and subtracts them, so a direction turns with the ship instead of
        // being moved as a point.
        return global(level, origin.add(direction)).subtract(global(level, origin));
    }

    /** Converts a world raycast hit into a sub-level block's logical model-space. */
    public static Vec3 localHit(Level level, BlockPos block, Vec3 hit) {
        SableCompanion api = SableCompanion.INSTANCE;
        SubLevelAccess sub = api.getContaining(level, block);
        // The inverse transform applies only when the block is on a sub-level and the hit is not
        // already in the plot grid; otherwise the hit is returned as given.
        return sub != null && !api.isInPlotGrid(level, BlockPos.containing(hit))
                ? sub.logicalPose().transformPositionInverse(hit) : hit;
    }

    public static double height(Level level, BlockPos pos) {
        // The world height of the block centre, used by hose hydraulics for source, target and
        // crest heights.
        return global(level, Vec3.atCenterOf(pos)).y;
    }

    /** True when both blocks lie on the same ship, or both lie outside any ship. */
    public static boolean same(Level level, BlockPos a, BlockPos b) {
        SableCompanion api = SableCompanion.INSTANCE;
        SubLevelAccess firstSub = api.getContaining(level, a);
        SubLevelAccess secondSub = api.getContaining(level, b);
        // A plot-grid position with no containing sub-level belongs to no known ship, so such a
        // pair never counts as the same.
        if ((firstSub == null && api.isInPlotGrid(level, a)) || (secondSub == null && api.isInPlotGrid(level, b)))
            return false;
        // Two world blocks match each other. Two ship blocks match only when their sub-level IDs
        // are equal.
        return firstSub == null ? secondSub == null : secondSub != null
                && firstSub.getUniqueId().equals(secondSub.getUniqueId());
    }

    public static double distanceSquared(Level level, Vec3 a, Vec3 b) {
        return global(level, a).distanceToSqr(global(level, b));
    }
}
