// Stand-in for Sable's read-only pose (not the real mod): turns sub-level (plot) coordinates into world coordinates.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {
    Vec3 transformPosition(Vec3 plot);

    Vec3 transformPositionInverse(Vec3 world);

    Vec3 transformNormal(Vec3 plot);
}
