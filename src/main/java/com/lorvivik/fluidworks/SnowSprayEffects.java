/*
 * Simulates one snow stream as a stepped ballistic path from the origin, at most 48 steps and 20
 * blocks out. The shared sample picks the coverage cell, and rpm times throw percent sets the
 * launch speed. In particle mode, the stream only shows snowflakes along its path. Otherwise, when
 * it hits the top face of a block, it freezes a water source or adds one snow layer to a cell in a
 * 5×5 area chosen by SnowDeposition. Every ray trace passes through the positions in the ignored
 * set.
 */
package com.lorvivik.fluidworks;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SnowSprayEffects {
    private final Level level;
    private final Vec3 origin;
    private final Vec3 forward;
    private final Set<BlockPos> ignored;
    private final double operatingRpm;
    private final int maxSnowDepth;
    private final int throwPercent;
    private final int sample;

    public SnowSprayEffects(Level level, Vec3 origin, Vec3 forward, Set<BlockPos> ignored,
                            double rpm, int depth, int reach, int sample) {
        this.level = level;
        this.origin = origin;
        // Normalising here keeps the side vector and the spread scaling independent of the
        // caller's vector length.
        this.forward = forward.normalize();
        this.ignored = ignored;
        operatingRpm = rpm;
        maxSnowDepth = depth;
        throwPercent = reach;
        this.sample = sample;
    }

    private boolean loaded(Vec3 from, Vec3 to) {
        // Shifting by 4 turns block coordinates into chunk coordinates, and every chunk in the xz
        // box between the two points must be loaded.
        for (int x = (int) Math.floor(Math.min(from.x, to.x)) >> 4; x <= (int) Math.floor(Math.max(from.x, to.x)) >> 4; x++) {
            for (int z = (int) Math.floor(Math.min(from.z, to.z)) >> 4; z <= (int) Math.floor(Math.max(from.z, to.z)) >> 4; z++) {
                if (!level.hasChunkAt(new BlockPos(x << 4, (int) from.y, z << 4))) return false;
            }
        }
        return true;
    }

    private BlockHitResult trace(Vec3 from, Vec3 to) {
        // The trace uses collision shapes and stops only at source fluids, so a water source can
        // be hit and frozen.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.SOURCE_ONLY, CollisionContext.empty()) {
            public VoxelShape getBlockShape(BlockState state, BlockGetter getter, BlockPos pos) {
                return SnowSprayEffects.this.ignored.contains(pos) ? Shapes.empty() : super.getBlockShape(state, getter, pos);
            }
        });
    }

    private void deposit(BlockHitResult hit, Vec3 approach) {
        // Only hits on a top face deposit anything, and ultra-warm dimensions get no snow or ice.
        if (hit.getDirection() != Direction.UP || level.dimensionType().ultraWarm()) return;
        BlockPos p = hit.getBlockPos();
        BlockState s = level.getBlockState(p);
        // A water source with air above becomes ice, and no layer is placed.
        if (s.is(Blocks.WATER) && s.getFluidState().isSource() && level.isEmptyBlock(p.above())) {
            level.setBlockAndUpdate(p, Blocks.ICE.defaultBlockState());
            return;
        }
        // A hit on a snow layer is thickened in place; for any other block the search centres on
        // the space above it.
        if (!s.is(Blocks.SNOW)) p = p.above();
        BlockPos[] candidates = new BlockPos[25];
        int[] layers = new int[25], distances = new int[25];
        Arrays.fill(layers, -1);
        int index = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++, index++) {
                distances[index] = dx * dx + dz * dz;
                // Each column is tried one above, level, then one below, and the first acceptable
                // cell is taken.
                for (int dy = 1; dy >= -1; dy--) {
                    BlockPos q = p.offset(dx, dy, dz);
                    if (q.getY() <= level.getMinBuildHeight() || q.getY() >= level.getMaxBuildHeight() || !level.hasChunkAt(q))
                        continue;
                    BlockState state = level.getBlockState(q);
                    int thickness = state.is(Blocks.SNOW) ? state.getValue(SnowLayerBlock.LAYERS) : state.isAir() ? 0 : -1;
                    // A cell is rejected if it is solid non-snow, already at the depth limit,
                    // unable to hold snow, or air sitting on snow, because in that case the snow
                    // below should be thickened instead.
                    if (thickness < 0 || thickness >= maxSnowDepth || !Blocks.SNOW.defaultBlockState().canSurvive(level, q) || (thickness == 0 && level.getBlockState(q.below()).is(Blocks.SNOW)))
                        continue;
                    // The target point sits just above the current snow top, e.g. 3 layers gives a
                    // height of 0.375 + 0.04.
                    Vec3 surface = Vec3.atLowerCornerOf(q).add(0.5, thickness / 8.0 + 0.04, 0.5);
                    // 400 is the 20-block limit squared, and the cell must be visible from the
                    // stream's last free point.
                    if (origin.distanceToSqr(surface) > 400 || !loaded(origin, surface) || !loaded(approach, surface))
                        continue;
                    if (trace(approach, surface).getType() != HitResult.Type.MISS)
                        continue;
                    candidates[index] = q;
                    layers[index] = thickness;
                    break;
                }
            }
        }
        // Using the sample as the cursor rotates tie-breaking between shots.
        int selected = SnowDeposition.choose(layers, distances, sample, maxSnowDepth);
        if (selected >= 0) {
            BlockPos q = candidates[selected];
            // Air counts as 0 layers, so it becomes a single layer.
            level.setBlockAndUpdate(q, Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, layers[selected] + 1));
        }
    }

    public void spray(boolean particles) {
        Vec3 side = forward.cross(new Vec3(0, 1, 0)).normalize();
        double depth = SnowCannonControl.coverageDepth(sample), horizontal = SnowCannonControl.coverageLateral(sample),
                vertical = SnowCannonControl.verticalSpread(level.random.nextDouble()),
                speed = SnowCannonControl.velocity(operatingRpm) * SnowCannonControl.throwScale(throwPercent);
        Vec3 aimed = forward.add(side.scale(horizontal));
        // Horizontal speed is scaled by the depth sample, so a low sample lands near the cannon;
        // vertical spread is damped to a quarter.
        Vec3 p = origin, v = new Vec3(aimed.x * depth, forward.y + vertical * 0.25, aimed.z * depth).scale(speed);
        for (int i = 0; i < SnowCannonControl.MAX_STEPS; i++) {
            Vec3 next = p.add(v);
            // The flight stops at 20 blocks, at an unloaded chunk, or at the build limits.
            if (next.distanceToSqr(origin) > 400 || !loaded(p, next) || next.y < level.getMinBuildHeight() || next.y >= level.getMaxBuildHeight())
                break;
            BlockHitResult hit = trace(p, next);
            if (hit.getType() == HitResult.Type.MISS) {
                // A flake is shown every fourth step, broadcast by the server or spawned locally
                // on a client.
                if (particles && i % 4 == 0) {
                    if (level instanceof ServerLevel server) {
                        server.sendParticles(ParticleTypes.SNOWFLAKE, next.x, next.y, next.z, 1, 0.1, 0.1, 0.1, 0.02);
                    } else {
                        level.addParticle(ParticleTypes.SNOWFLAKE, next.x, next.y, next.z, v.x * 0.15, v.y * 0.15, v.z * 0.15);
                    }
                }
                p = next;
                // Each step loses 0.04 of vertical speed to gravity.
                v = v.add(0, -0.04, 0);
            } else {
                // Particle runs never deposit. Deposition traces from p, the last point reached
                // before the hit.
                if (!particles) deposit(hit, p);
                break;
            }
        }
    }
}
