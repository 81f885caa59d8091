// Stand-in for Sable's client sub-level view (not the real mod): adds the pose used for drawing.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface ClientSubLevelAccess extends SubLevelAccess {
    Pose3dc renderPose();
}
