// Stand-in for Minecraft's ClipContext (not the real game): a ray segment and which shapes it hits.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Picks the block's outline or collision shape, and a fluid shape, for ray clipping. A matching
 * fluid counts as a full cube here, where the game uses the fluid's own shape.
 */
public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.OUTLINE ? state.getShape(level, pos, collisionContext) : state.getCollisionShape(level, pos, collisionContext);
    }
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        boolean hit = fluid == Fluid.ANY ? !state.isEmpty() : fluid == Fluid.SOURCE_ONLY && state.isSource();
        return hit ? Shapes.block() : Shapes.empty();
    }

    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
