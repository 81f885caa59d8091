// Stand-in for Minecraft's VoxelShape: a plain union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB a : boxes) b = b.minmax(a);
        return b;
    }
    public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList()); }
    /**
     * Returns this shape with its boxes unmerged, whereas Minecraft's optimize merges them.
     */
    public VoxelShape optimize() { return this; }

    /** Nearest hit of the segment from..to against this shape placed at pos. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 best = null;
        for (AABB b : boxes) {
            Optional<Vec3> hit = b.move(pos).clip(from, to);
            if (hit.isPresent() && (best == null || hit.get().distanceToSqr(from) < best.distanceToSqr(from))) best = hit.get();
        }
        if (best == null) return null;
        Vec3 d = to.subtract(from);
        // The face is taken as the opposite of the ray's dominant axis, not the face crossed, and
        // inside is always false, whereas Minecraft reports the crossed face and flags a start
        // inside the shape.
        return new BlockHitResult(best, net.minecraft.core.Direction.getNearest(-d.x, -d.y, -d.z), pos, false);
    }
}
