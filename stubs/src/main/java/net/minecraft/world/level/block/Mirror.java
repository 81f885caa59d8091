// Stand-in for Minecraft's Mirror: reflections across the X or Z axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction direction) {
        if (this == FRONT_BACK && direction.getAxis() == Direction.Axis.X) return direction.getOpposite();
        if (this == LEFT_RIGHT && direction.getAxis() == Direction.Axis.Z) return direction.getOpposite();
        return direction;
    }

    public Rotation getRotation(Direction direction) {
        return mirror(direction) == direction ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }
}
