// Stand-in for Sable's sub-level view (not the real mod): a moving structure stored in the plot grid.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

public interface SubLevelAccess {
    UUID getUniqueId();

    Pose3dc logicalPose();
}
