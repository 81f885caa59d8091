/*
 * Defines a one-way check valve as a Create axis pipe that also stores a FACING direction. AXIS is
 * always set from FACING's axis on placement, rotation and mirroring, so the two never disagree.
 * The block entity reads FACING to accept fluid only from the side behind it. Wrenching flips
 * FACING and asks Create to rebuild the network for both the old and new state.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stores its own facing beside the inherited pipe axis; wrenching reverses
 * the accepted fluid direction.
 */
public final class CheckValveBlock extends AxisPipeBlock implements IBE<CheckValveBlockEntity> {
    /**
     * Points the way fluid is allowed to flow; the block entity accepts fluid only from the
     * opposite side.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public static final MapCodec<CheckValveBlock> CODEC = simpleCodec(CheckValveBlock::new);

    public CheckValveBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH with axis Z is a matching default pair, since NORTH lies on the Z axis.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)
                .setValue(AXIS, Direction.Axis.Z));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    public Class<CheckValveBlockEntity> getBlockEntityClass() {
        return CheckValveBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CheckValveBlockEntity> getBlockEntityType() {
        return FluidworksContent.CHECK_ENTITY.get();
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // The clicked face becomes the flow direction: clicking the top face of a block gives UP
        // and axis Y.
        final Direction direction = context.getClickedFace();
        return defaultBlockState().setValue(FACING, direction).setValue(AXIS, direction.getAxis());
    }

    /** Keeps the valve state instead of converting it to a regular pipe. */
    public BlockState toRegularPipe(final LevelAccessor level, final BlockPos pos, final BlockState state) {
        // Returning the given state unchanged means the valve never turns into an ordinary pipe.
        return state;
    }

    @Override
    public BlockState rotate(final BlockState state, final Rotation rotation) {
        // Rotation turns only horizontal directions, so UP and DOWN valves keep their facing. AXIS
        // is recomputed so it follows FACING.
        final Direction direction = rotation.rotate(state.getValue(FACING));
        return state.setValue(FACING, direction).setValue(AXIS, direction.getAxis());
    }

    @Override
    public BlockState mirror(final BlockState state, final Mirror mirror) {
        // The mirror is turned into whatever rotation it applies to the current facing, then
        // reuses rotate() so AXIS stays in step.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public InteractionResult onWrenched(final BlockState state, final UseOnContext context) {
        if (!context.getLevel().isClientSide) {
            // Reversing FACING swaps which end accepts fluid, while the axis stays the same.
            final BlockState next = state.setValue(FACING, state.getValue(FACING).getOpposite());
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), next);
            // Propagating with both the old and new state lets Create drop the stale flow rules
            // and apply the reversed ones.
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), state);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), next);
            PipeColors.topologyChanged();
        }
        // Reports SUCCESS on the client too, although only the server changes the state.
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getShape(final BlockState state, final BlockGetter level, final BlockPos pos,
                               final CollisionContext context) {
        // The shape is a 10-pixel central body joined with an 8-pixel-wide pipe that spans the
        // full block along AXIS.
        final VoxelShape body = Block.box(3, 3, 3, 13, 13, 13);
        final VoxelShape pipe = switch (state.getValue(AXIS)) {
            case X -> Block.box(0, 4, 4, 16, 12, 12);
            case Y -> Block.box(4, 0, 4, 12, 16, 12);
            case Z -> Block.box(4, 4, 0, 12, 12, 16);
        };
        return Shapes.or(body, pipe);
    }
}
