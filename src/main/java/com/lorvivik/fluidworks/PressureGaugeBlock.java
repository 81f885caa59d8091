/*
 * Defines an axis-aligned pipe block that holds a pressure gauge block entity. It keeps its own
 * state instead of turning into a plain pipe, takes its axis from the clicked face and steps that
 * axis when wrenched, telling the fluid network about the change. PressureRenderer turns the
 * needle model to this block's AXIS, for gauges and regulators alike.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Regulators and shutoff valves extend this block and name their own block entity type. */
public class PressureGaugeBlock extends AxisPipeBlock implements IBE<SmartBlockEntity> {
    public static final MapCodec<PressureGaugeBlock> CODEC = simpleCodec(PressureGaugeBlock::new);

    public PressureGaugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public Class<SmartBlockEntity> getBlockEntityClass() {
        return SmartBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SmartBlockEntity> getBlockEntityType() {
        return FluidworksContent.GAUGE_ENTITY.get();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The axis follows the clicked face, as it does for the restrictor.
        return defaultBlockState().setValue(AXIS, context.getClickedFace().getAxis());
    }

    @Override
    public BlockState toRegularPipe(LevelAccessor level, BlockPos pos, BlockState state) {
        // Returning the same state keeps the gauge or regulator and its block entity instead of a
        // regular pipe.
        return state;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!context.getLevel().isClientSide) {
            // Cycle X -> Y -> Z -> X and let the pipe network re-evaluate both states
            BlockState next = state.setValue(AXIS, Direction.Axis.values()[(state.getValue(AXIS).ordinal() + 1) % 3]);
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), next);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), state);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), next);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.block();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Same boxes as the restrictor: an 8×8 pipe along the axis plus a centred 12×12 body 10
        // pixels long.
        return switch (state.getValue(AXIS)) {
            case X -> Shapes.or(Block.box(0, 4, 4, 16, 12, 12), Block.box(3, 2, 2, 13, 14, 14));
            case Y -> Shapes.or(Block.box(4, 0, 4, 12, 16, 12), Block.box(2, 3, 2, 14, 13, 14));
            case Z -> Shapes.or(Block.box(4, 4, 0, 12, 12, 16), Block.box(2, 2, 3, 14, 14, 13));
        };
    }
}
