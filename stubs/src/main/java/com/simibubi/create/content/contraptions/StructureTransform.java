// Stand-in for Create's StructureTransform (not the real mod): a quarter-turn rotation about one axis, then an optional mirror, then an offset.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

public class StructureTransform {
    public BlockPos offset;
    public Direction.Axis rotationAxis;
    public Rotation rotation;
    public Mirror mirror;

    public StructureTransform(BlockPos offset, Direction.Axis axis, Rotation rotation, Mirror mirror) {
        this.offset = offset; this.rotationAxis = axis; this.rotation = rotation; this.mirror = mirror;
    }

    /** Mirrors a vector, then rotates it about the origin; a clockwise quarter turn about Y takes north to east. */
    public Vec3 applyWithoutOffsetUncentered(Vec3 v) {
        if (mirror == Mirror.FRONT_BACK) v = new Vec3(-v.x, v.y, v.z);
        if (mirror == Mirror.LEFT_RIGHT) v = new Vec3(v.x, v.y, -v.z);
        return rotate(v);
    }

    private Vec3 rotate(Vec3 v) {
        int turns = rotation == null ? 0 : rotation.ordinal();
        for (int i = 0; i < turns; i++) v = switch (rotationAxis) {
            case Y -> new Vec3(-v.z, v.y, v.x);
            case X -> new Vec3(v.x, -v.z, v.y);
            case Z -> new Vec3(-v.y, v.x, v.z);
        };
        return v;
    }

    public BlockPos applyWithoutOffset(BlockPos pos) {
        Vec3 v = applyWithoutOffsetUncentered(new Vec3(pos.getX(), pos.getY(), pos.getZ()));
        return BlockPos.containing(Math.round(v.x), Math.round(v.y), Math.round(v.z));
    }

    public BlockPos apply(BlockPos pos) { return applyWithoutOffset(pos).offset(offset); }

    /** The direction a face points to after the rotation alone. */
    public Direction rotateFacing(Direction facing) {
        return Direction.getNearest(rotate(Vec3.atLowerCornerOf(facing.getNormal())));
    }
}
