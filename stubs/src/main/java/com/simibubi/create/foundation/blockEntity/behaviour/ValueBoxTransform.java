// Stand-in for Create's ValueBoxTransform (not the real mod): where a value setting box sits on a block face.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    public float getScale() {
        return .5f;
    }

    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) {
            return true;
        }

        public Sided fromSide(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Direction getSide() {
            return direction;
        }

        public boolean isActiveOn(BlockState state) {
            return isSideActive(state, direction);
        }

        public Vec3 getLocation() {
            // Returns the south-side point without turning it; Create rotates it to the chosen
            // side.
            return getSouthLocation();
        }
    }
}
