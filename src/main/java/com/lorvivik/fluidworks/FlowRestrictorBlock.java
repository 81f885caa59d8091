/*
 * Defines an axis-aligned pipe block that holds a flow-limiting block entity, keeps its own state
 * instead of turning into a plain pipe, and can be turned with a wrench. Placement takes the axis
 * from the clicked face, the wrench steps that axis and tells the fluid network about the change,
 * and the outline is a thin pipe along the axis with a wider body in the middle.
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
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FlowRestrictorBlock extends AxisPipeBlock implements IBE<FlowRestrictorBlockEntity> {
    /**
     * Built by simpleCodec from the properties constructor alone, so no extra block state is
     * carried through the codec.
     */
    public static final MapCodec<FlowRestrictorBlock> CODEC = simpleCodec(FlowRestrictorBlock::new);

    public FlowRestrictorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public Class<FlowRestrictorBlockEntity> getBlockEntityClass() {
        return FlowRestrictorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FlowRestrictorBlockEntity> getBlockEntityType() {
        // Read through the registry holder when it is called, not when the block is constructed.
        return FluidworksContent.RESTRICTOR_ENTITY.get();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking a top or bottom face gives a Y-axis restrictor and a side face gives X or Z, so
        // the pipe runs out of the surface it was placed against.
        return defaultBlockState().setValue(AXIS, context.getClickedFace().getAxis());
    }

    @Override
    public BlockState toRegularPipe(LevelAccessor level, BlockPos pos, BlockState state) {
        // Returning the state unchanged keeps this block instead of a regular pipe state, so its
        // block entity and setting stay in place.
        return state;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Only the server changes the block, while both sides return SUCCESS. Worked step: Z has
        // ordinal 2, and (2 + 1) % 3 = 0 selects X.
        if (!context.getLevel().isClientSide) {
            // Cycle X -> Y -> Z -> X and let the pipe network re-evaluate both states
            BlockState next = state.setValue(AXIS, Direction.Axis.values()[(state.getValue(AXIS).ordinal() + 1) % 3]);
            // The new state is written to the world before either propagation call runs.
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), next);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), state);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), next);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Reports a full-cube support shape so neighbouring blocks can rest on it, even though the
        // outline below is smaller.
        return Shapes.block();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each axis joins an 8×8 pipe running the full 16 pixels with a centred 12×12 body 10
        // pixels long; the three cases are the same boxes turned onto X, Y or Z.
        return switch (state.getValue(AXIS)) {
            case X -> Shapes.or(Block.box(0, 4, 4, 16, 12, 12), Block.box(3, 2, 2, 13, 14, 14));
            case Y -> Shapes.or(Block.box(4, 0, 4, 12, 16, 12), Block.box(2, 3, 2, 14, 13, 14));
            case Z -> Shapes.or(Block.box(4, 4, 0, 12, 12, 16), Block.box(2, 2, 3, 14, 14, 13));
        };
    }
}
