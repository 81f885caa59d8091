// Stand-in for Minecraft's BlockGetter (not the real game): reads block states, block entities and fluids,
// and traces rays through block shapes.
package net.minecraft.world.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
    BlockEntity getBlockEntity(BlockPos pos);
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    default int getMinBuildHeight() { return -64; }
    default int getMaxBuildHeight() { return 320; }

    /** The nearest hit of the context's segment against the block (and, if asked, fluid) shapes on its way. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Set<BlockPos> passed = new LinkedHashSet<>();
        double length = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(length * 8));
        for (int i = 0; i <= steps; i++) passed.add(BlockPos.containing(from.lerp(to, (double) i / steps)));
        for (BlockPos pos : passed) {
            BlockState state = getBlockState(pos);
            BlockHitResult best = null;
            for (VoxelShape shape : new VoxelShape[] {context.getBlockShape(state, this, pos), context.getFluidShape(getFluidState(pos), this, pos)}) {
                BlockHitResult hit = shape.clip(from, to, pos);
                if (hit != null && (best == null || hit.getLocation().distanceToSqr(from) < best.getLocation().distanceToSqr(from))) best = hit;
            }
            if (best != null) return best;
        }
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
}
