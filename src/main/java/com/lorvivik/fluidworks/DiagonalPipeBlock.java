/*
 * Implements a Create fluid pipe with two perpendicular ports held in the six inherited direction
 * flags, plus two flags that mark each port as meeting a parallel diagonal neighbour seamlessly.
 * Placement, wrenching and neighbour updates all finish in joins, so the smooth flags follow the
 * surroundings. Rotation, mirroring and contraption transforms swap the flags when the order of
 * the two ends changes.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public final class DiagonalPipeBlock extends FluidPipeBlock {

    /**
     * Belongs to ends()[0], the port earlier in Direction.values() order; SMOOTH_SECOND belongs to
     * ends()[1].
     */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty SMOOTH_FIRST = net.minecraft.world.level.block.state.properties.BooleanProperty.create("smooth_first");
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty SMOOTH_SECOND = net.minecraft.world.level.block.state.properties.BooleanProperty.create("smooth_second");

    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Without these, the setValue calls in joins would throw for an unknown property.
        builder.add(SMOOTH_FIRST, SMOOTH_SECOND);
    }

    /** Whether this pipe joins seamlessly at the given one of its own ports. */
    public static boolean seamless(BlockState s, Direction end) {
        Direction[] e = ends(s);
        // Any other direction, even one that is not a port, reads SMOOTH_SECOND; a state without
        // exactly two ports is never seamless.
        return e.length == 2 && s.getValue(end == e[0] ? SMOOTH_FIRST : SMOOTH_SECOND);
    }

    // An end is smooth when the neighbour there is a compatible diagonal pipe running parallel,
    // i.e. its two ports are the opposites of ours.
    private static BlockState joins(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        Direction[] e = ends(state);
        boolean[] smooth = {false, false};
        if (e.length == 2) {
            for (int i = 0; i < 2; i++) {
                BlockState n = level.getBlockState(pos.relative(e[i]));
                // Neighbours that are not diagonal pipes, or that fail the PipeColors check, leave
                // the flag false.
                if (!(n.getBlock() instanceof DiagonalPipeBlock) || !PipeColors.compatible(level, pos, pos.relative(e[i]))) continue;
                Direction[] f = ends(n);
                // Example: ports UP and WEST need the pipe above to have DOWN and EAST; one with
                // DOWN and WEST leaves that end unsmooth.
                smooth[i] = f.length == 2 && java.util.Arrays.asList(f).contains(e[0].getOpposite()) && java.util.Arrays.asList(f).contains(e[1].getOpposite());
            }
        }
        // Both flags are always rewritten, so a lost neighbour clears its flag.
        return state.setValue(SMOOTH_FIRST, smooth[0]).setValue(SMOOTH_SECOND, smooth[1]);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState neighbour, net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return joins(super.updateShape(state, side, neighbour, level, pos, neighbourPos), level, pos);
    }

    public static final com.mojang.serialization.MapCodec<DiagonalPipeBlock> CODEC = simpleCodec(DiagonalPipeBlock::new);

    public DiagonalPipeBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(ports(defaultBlockState(), Direction.WEST, Direction.UP));
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.block.PipeBlock> codec() {
        return CODEC;
    }

    public static BlockState ports(BlockState s, Direction a, Direction b) {
        // All six flags are set, so any port other than a or b is cleared.
        for (Direction d : Direction.values()) s = s.setValue(PROPERTY_BY_DIRECTION.get(d), d == a || d == b);

        return s;
    }

    public static Direction[] ends(BlockState s) {
        // Order follows Direction.values() (DOWN, UP, NORTH, SOUTH, WEST, EAST), which decides
        // which port counts as first.
        return java.util.Arrays.stream(Direction.values()).filter(d -> s.getValue(PROPERTY_BY_DIRECTION.get(d))).toArray(Direction[]::new);
    }

    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext c) {
        // back points into the clicked block; exit is the player's horizontal facing when back is
        // vertical, else UP.
        Direction back = c.getClickedFace().getOpposite(), exit = back.getAxis() == Direction.Axis.Y ?
            c.getHorizontalDirection() : Direction.UP;
        BlockState source = c.getLevel().getBlockState(c.getClickedPos().relative(back));

        if (source.getBlock() instanceof DiagonalPipeBlock) {
            // Continues a diagonal run: the source port that neither faces us nor lies on back's
            // axis is flipped into our exit. Example: source has UP and EAST and we place on its
            // top, so back is DOWN; EAST gives exit WEST, and the new DOWN-WEST pipe passes the
            // parallel test in joins.
            for (Direction d : ends(source)) if (d != back.getOpposite() && d.getAxis() != back.getAxis()) exit = d.getOpposite();
        } else if (c.getPlayer() != null && c.getPlayer().isShiftKeyDown() && back.getAxis() != Direction.Axis.Y)
            exit = Direction.DOWN;

        // Waterlogged exactly when water stands at the placement spot.
        return joins(ports(defaultBlockState(), back, exit), c.getLevel(), c.getClickedPos())
            .setValue(BlockStateProperties.WATERLOGGED, c.getLevel().getFluidState(c.getClickedPos()).getType() == net.minecraft.world.level.material.Fluids.WATER);
    }

    @Override
    public BlockState updateBlockState(BlockState s, Direction preferred, Direction ignore, net.minecraft.world.level.BlockAndTintGetter l, BlockPos p) {
        // preferred and ignore are unused: the ports never follow neighbours, and only the smooth
        // flags refresh.
        return joins(s, l, p);
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() {
        return FluidworksContent.DIAGONAL_ENTITY.get();
    }

    @Override
    protected net.minecraft.world.ItemInteractionResult useItemOn(
        net.minecraft.world.item.ItemStack stack, BlockState s,
        net.minecraft.world.level.Level l, BlockPos p,
        net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand,
        net.minecraft.world.phys.BlockHitResult hit) {
        // Every item gets the skip result, so the inherited item-on-pipe handling never runs.
        return net.minecraft.world.ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public net.minecraft.world.InteractionResult onWrenched(BlockState s, net.minecraft.world.item.context.UseOnContext c) {
        if (tryRemoveBracket(c)) return net.minecraft.world.InteractionResult.SUCCESS;
        // Clients report success without a change; only the server rewrites the state.
        if (c.getLevel().isClientSide) return net.minecraft.world.InteractionResult.SUCCESS;
        Direction[] ends = ends(s);
        if (ends.length != 2) return net.minecraft.world.InteractionResult.PASS;
        Direction fixed = java.util.Arrays.asList(ends).contains(c.getClickedFace()) ? c.getClickedFace() : ends[0],
            moving = ends[0] == fixed ? ends[1] : ends[0];
        Direction[] orthogonal = java.util.Arrays.stream(Direction.values()).filter(d -> d.getAxis() != fixed.getAxis()).toArray(Direction[]::new);
        int i = 0;
        // The moving port advances to the next entry among the four directions off the fixed axis.
        // Example: UP and WEST with UP clicked gives the list NORTH, SOUTH, WEST, EAST, so WEST
        // becomes EAST, and the next wrench wraps to NORTH.
        for (int k = 0; k < orthogonal.length; k++) if (orthogonal[k] == moving) i = k;
        c.getLevel().setBlockAndUpdate(c.getClickedPos(), joins(ports(s, fixed, orthogonal[(i + 1) % orthogonal.length]), c.getLevel(), c.getClickedPos()));
        if (c.getLevel().getBlockEntity(c.getClickedPos()) instanceof DiagonalPipeBlockEntity be) be.resetTransport();
        // Gets the pre-wrench state s, not the new one.
        com.simibubi.create.content.fluids.FluidPropagator.propagateChangedPipe(c.getLevel(), c.getClickedPos(), s);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    public net.minecraft.world.item.ItemStack getCloneItemStack(BlockState s, net.minecraft.world.phys.HitResult hit, net.minecraft.world.level.LevelReader l, BlockPos p, net.minecraft.world.entity.player.Player player) {
        return new net.minecraft.world.item.ItemStack(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState s, net.minecraft.world.level.BlockGetter l, BlockPos p, net.minecraft.world.phys.shapes.CollisionContext c) {
        Direction[] ends = ends(s);
        // Anything but two ports gets an 8-pixel centred cube.
        if (ends.length != 2) return net.minecraft.world.level.block.Block.box(4, 4, 4, 12, 12, 12);
        // a and b are the port-face centres; for UP and WEST, a = (.5, 1, .5) and b = (0, .5, .5).
        Vec3 a = Vec3.atLowerCornerOf(ends[0].getNormal()).scale(.5).add(.5, .5, .5), b = Vec3.atLowerCornerOf(ends[1].getNormal()).scale(.5).add(.5, .5, .5);
        var shape = net.minecraft.world.phys.shapes.Shapes.empty();

        // Nine half-block cubes at equal steps from a to b, clipped to the block, trace the
        // slanted body; the two end cubes lose half to the clip.
        for (int i = 0; i <= 8; i++) {
            Vec3 v = a.lerp(b, i / 8.);
            shape = net.minecraft.world.phys.shapes.Shapes.or(shape, net.minecraft.world.phys.shapes.Shapes.create(new net.minecraft.world.phys.AABB(v.x - .25, v.y - .25, v.z - .25, v.x + .25, v.y + .25, v.z + .25).intersect(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1))));
        }

        return shape.optimize();
    }

    private static BlockState remapSmooth(BlockState source, BlockState target, java.util.function.UnaryOperator<Direction> mapping) {
        Direction[] oldEnds = ends(source), newEnds = ends(target);

        if (oldEnds.length != 2 || newEnds.length != 2) return target;

        // The flags are tied to positions in ends(), so they swap when the old first end no longer
        // maps to the new first. Example: NORTH and EAST rotated clockwise become EAST and SOUTH;
        // NORTH maps to EAST, but SOUTH is now first, so the flags trade places.
        boolean first = source.getValue(SMOOTH_FIRST), second = source.getValue(SMOOTH_SECOND), unchangedOrder = mapping.apply(oldEnds[0]) == newEnds[0];
        return target.setValue(SMOOTH_FIRST, unchangedOrder ? first : second).setValue(SMOOTH_SECOND, unchangedOrder ? second : first);
    }

    @Override
    public BlockState rotate(BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        return remapSmooth(state, super.rotate(state, rotation), rotation::rotate);
    }

    @Override
    public BlockState mirror(BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        return remapSmooth(state, super.mirror(state, mirror), mirror::mirror);
    }

    @Override
    public BlockState transform(BlockState state, com.simibubi.create.content.contraptions.StructureTransform transform) {
        // Mirrors first, if a mirror is set, then rotates, to predict where each old end lands.
        return remapSmooth(state, super.transform(state, transform), d -> transform.rotateFacing(transform.mirror == null ? d : transform.mirror.mirror(d)));
    }
}
