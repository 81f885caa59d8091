// Stand-in for Mojang's Axis: only the members Fluidworks calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Rotations about a fixed axis, e.g. YP.rotationDegrees(90) turns 90 degrees about +Y. */
@FunctionalInterface
public interface Axis {
    Axis XN = angle -> new Quaternionf().rotationX(-angle);
    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YN = angle -> new Quaternionf().rotationY(-angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);
    Axis ZN = angle -> new Quaternionf().rotationZ(-angle);
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);

    static Axis of(Vector3f axis) { return angle -> new Quaternionf().rotationAxis(angle, axis); }

    /** Rotation by angle radians. */
    Quaternionf rotation(float angle);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
