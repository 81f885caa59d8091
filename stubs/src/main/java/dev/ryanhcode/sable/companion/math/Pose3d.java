// Stand-in for Sable's pose (not the real mod): world = orientation * (plot - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class Pose3d implements Pose3dc {
    public final Vector3d position = new Vector3d();
    public final Quaterniond orientation = new Quaterniond();
    public final Vector3d rotationPoint = new Vector3d();

    public Pose3d() {}

    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position.set(position);
        this.orientation.set(orientation);
        this.rotationPoint.set(rotationPoint);
    }

    private static Vec3 vec(Vector3d v) { return new Vec3(v.x, v.y, v.z); }

    @Override
    public Vec3 transformPosition(Vec3 plot) {
        Vector3d v = new Vector3d(plot.x, plot.y, plot.z).sub(rotationPoint);
        return vec(orientation.transform(v).add(position));
    }

    @Override
    public Vec3 transformPositionInverse(Vec3 world) {
        Vector3d v = new Vector3d(world.x, world.y, world.z).sub(position);
        return vec(orientation.transformInverse(v).add(rotationPoint));
    }

    @Override
    public Vec3 transformNormal(Vec3 plot) {
        return vec(orientation.transform(new Vector3d(plot.x, plot.y, plot.z)));
    }
}
