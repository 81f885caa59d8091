// Stand-in for Create's MovementContext (not the real mod): one actor block's place, motion and data on a contraption.
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorage;
import com.simibubi.create.content.contraptions.Contraption;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
    public final Level world;
    public final BlockState state;
    public final BlockPos localPos;
    public final CompoundTag blockEntityData;
    public final Contraption contraption;
    public final CompoundTag data = new CompoundTag();
    public Vec3 position;
    public Vec3 motion = Vec3.ZERO;
    public UnaryOperator<Vec3> rotation = UnaryOperator.identity();
    public boolean disabled;

    public MovementContext(Level world, BlockState state, BlockPos localPos, CompoundTag blockEntityData, Contraption contraption) {
        this.world = world;
        this.state = state;
        this.localPos = localPos;
        this.blockEntityData = blockEntityData;
        this.contraption = contraption;
    }

    /** The mounted fluid storage of this actor's own block, or null. */
    public MountedFluidStorage getFluidStorage() {
        return contraption.getStorage().fluidStorage(localPos);
    }
}
