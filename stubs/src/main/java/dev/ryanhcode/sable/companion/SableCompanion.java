// Stand-in for Sable's companion API (not the real mod): sub-levels the host adds, each owning a box of plot-grid blocks.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The plot grid is every block with x at or beyond PLOT_GRID_X. A sub-level belongs to one level
 * and covers the plot box min..max (inclusive); its pose moves that box into the world. The render
 * pose is the logical pose (no interpolation). Client lookups search the sub-levels of every level.
 */
public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();
    public static final int PLOT_GRID_X = 20_000_000;

    public static final class SubLevel implements ClientSubLevelAccess {
        public final Level level;
        public final BlockPos min, max;
        public final Pose3d pose;
        private final UUID id = UUID.randomUUID();

        public SubLevel(Level level, BlockPos min, BlockPos max, Pose3d pose) {
            this.level = level; this.min = min; this.max = max; this.pose = pose;
        }

        public boolean contains(BlockPos pos) {
            return pos.getX() >= min.getX() && pos.getY() >= min.getY() && pos.getZ() >= min.getZ()
                    && pos.getX() <= max.getX() && pos.getY() <= max.getY() && pos.getZ() <= max.getZ();
        }

        @Override public UUID getUniqueId() { return id; }
        @Override public Pose3dc logicalPose() { return pose; }
        @Override public Pose3dc renderPose() { return pose; }
    }

    private final List<SubLevel> subLevels = new ArrayList<>();

    private SableCompanion() {}

    /** Host: adds a sub-level; its box should lie in the plot grid. */
    public SubLevel addSubLevel(SubLevel sub) { subLevels.add(sub); return sub; }

    public void removeSubLevel(SubLevel sub) { subLevels.remove(sub); }

    public boolean isInPlotGrid(Level level, BlockPos pos) { return pos.getX() >= PLOT_GRID_X; }

    public @Nullable SubLevelAccess getContaining(Level level, BlockPos pos) {
        for (SubLevel sub : subLevels) if (sub.level == level && sub.contains(pos)) return sub;
        return null;
    }

    public @Nullable ClientSubLevelAccess getContainingClient(BlockPos pos) {
        for (SubLevel sub : subLevels) if (sub.contains(pos)) return sub;
        return null;
    }

    /** A point inside a sub-level's box is moved by its pose; any other point is returned as given. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 point) {
        SubLevelAccess sub = getContaining(level, BlockPos.containing(point.x, point.y, point.z));
        return sub == null ? point : sub.logicalPose().transformPosition(point);
    }
}
