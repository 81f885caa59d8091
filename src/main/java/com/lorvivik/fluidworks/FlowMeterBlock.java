/*
 * Defines an in-line flow meter: an axis pipe block that carries a FlowMeterBlockEntity, can be
 * waterlogged and can be wrapped in copper casing. Placement, wrenching and casing use change only
 * the AXIS, WATERLOGGED and ENCASED state. A shift-use that no item handles resets the entity's
 * counters, and comparators read their signal from the entity. Shapes follow the axis unless the
 * block is encased, in which case it is a full cube.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FlowMeterBlock extends AxisPipeBlock implements IBE<FlowMeterBlockEntity>, SimpleWaterloggedBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, so any other setting must live in
     * block state.
     */
    public static final MapCodec<FlowMeterBlock> CODEC = simpleCodec(FlowMeterBlock::new);
    public static final BooleanProperty ENCASED = BooleanProperty.create("encased");

    public FlowMeterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // These properties can be set here because createBlockStateDefinition runs inside the
        // superclass constructor, before this line.
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y)
                .setValue(BlockStateProperties.WATERLOGGED, false).setValue(ENCASED, false));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(BlockStateProperties.WATERLOGGED, ENCASED);
    }

    @Override
    public Class<FlowMeterBlockEntity> getBlockEntityClass() {
        return FlowMeterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FlowMeterBlockEntity> getBlockEntityType() {
        return FlowMeterMod.METER_ENTITY.get();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The pipe runs along the axis of the clicked face. It starts waterlogged only over a
        // water source, since flowing water has a different fluid type.
        Direction.Axis axis = context.getClickedFace().getAxis();
        return defaultBlockState().setValue(AXIS, axis).setValue(BlockStateProperties.WATERLOGGED,
                context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return state.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false)
                : Fluids.EMPTY.defaultFluidState();
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos blockPos, BlockPos neighborPos) {
        // Scheduling a water tick on each neighbour change lets the held water spread into newly
        // opened space.
        if (state.getValue(BlockStateProperties.WATERLOGGED))
            level.scheduleTick(blockPos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        return super.updateShape(state, direction, neighborState, level, blockPos, neighborPos);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!context.getLevel().isClientSide) {
            // Removing the casing takes precedence, and only a bare meter rotates. The axis cycles
            // X, Y, Z and back, e.g. Z has ordinal 2, and (2+1)%3 = 0 gives X. The client changes
            // nothing and still returns SUCCESS.
            BlockState next = state.getValue(ENCASED) ? state.setValue(ENCASED, false) : state.setValue(AXIS,
                    Direction.Axis.values()[(state.getValue(AXIS).ordinal() + 1) % 3]);
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), next);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Only copper casing on a bare meter is handled here. Any other item, or casing on an
        // encased meter, falls through to useWithoutItem.
        if (AllBlocks.COPPER_CASING.isIn(stack) && !state.getValue(ENCASED)) {
            if (!level.isClientSide)
                level.setBlockAndUpdate(pos, state.setValue(ENCASED, true));
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Plain use passes so other interactions can proceed. Shift-use resets the counters on the
        // server and shows the message on the action bar.
        if (!player.isShiftKeyDown())
            return InteractionResult.PASS;
        if (!level.isClientSide && level.getBlockEntity(pos)instanceof FlowMeterBlockEntity blockEntity) {
            blockEntity.resetCounters();
            player.displayClientMessage(Component.translatable("createflowmeter.reset"), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos,
            Player player) {
        return new ItemStack(FlowMeterMod.METER_ITEM.get());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A bare meter is an 8-pixel pipe spanning the block plus a 10-long body, e.g. for X the
        // pipe covers x 0-16 and y, z 4-12, while the body covers x 3-13 and y, z 2-14.
        if (state.getValue(ENCASED))
            return Shapes.block();
        return switch (state.getValue(AXIS)) {
            case X -> Shapes.or(Block.box(0, 4, 4, 16, 12, 12), Block.box(3, 2, 2, 13, 14, 14));
            case Y -> Shapes.or(Block.box(4, 0, 4, 12, 16, 12), Block.box(2, 3, 2, 14, 13, 14));
            case Z -> Shapes.or(Block.box(4, 4, 0, 12, 12, 16), Block.box(2, 2, 3, 14, 14, 13));
        };
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Support is a full cube whatever the visible shape, so blocks needing a sturdy face can
        // attach to a bare meter.
        return Shapes.block();
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // A missing or different block entity gives signal 0.
        return level.getBlockEntity(pos)instanceof FlowMeterBlockEntity blockEntity ? blockEntity.comparator() : 0;
    }

    @Override
    public BlockState toRegularPipe(LevelAccessor world, BlockPos pos, BlockState state) {
        // Returning the state unchanged keeps the meter as it is whenever the pipe code asks for a
        // regular pipe form.
        return state;
    }
}
