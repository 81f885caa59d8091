/*
 * Base of a two-block-tall snow cannon that takes rotation through a shaft on its bottom face and
 * keeps a matching top block directly above it. Placement succeeds only when the space above is
 * replaceable and below the build limit. setPlacedBy then fills that space with the top block,
 * facing the same way. Wrenching turns both blocks clockwise together, and removing the base also
 * removes the top. Ticking is handed to SnowCannonBlockEntity.tick on both client and server.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SnowCannonBlock extends KineticBlock implements EntityBlock, IWrenchable {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final MapCodec<SnowCannonBlock> CODEC = simpleCodec(SnowCannonBlock::new);
    /**
     * New states face north until placement or rotation sets another direction.
     */
    public SnowCannonBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)); }
    @Override protected MapCodec<? extends Block> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    /**
     * Returning null cancels placement; at y = maxBuildHeight - 1 the top would leave the world,
     * so the check fails. Otherwise the cannon faces the way the placing player looks.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return context.getClickedPos().getY() < context.getLevel().getMaxBuildHeight() - 1 && context.getLevel().getBlockState(context.getClickedPos().above()).canBeReplaced(context) ? defaultBlockState().setValue(FACING, context.getHorizontalDirection()) : null; }
    @Override public Direction.Axis getRotationAxis(BlockState state) { return Direction.Axis.Y; }
    /**
     * Only the bottom face connects to a shaft, which fits the vertical rotation axis above.
     */
    @Override public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) { return face == Direction.DOWN; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SnowCannonBlockEntity(pos, state); }
    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The level side is not checked, so the same ticker runs on client and server, and the
        // block entity splits the work itself.
        return type == FluidworksContent.SNOW_ENTITY.get() ? (world, pos, blockState, be) -> ((SnowCannonBlockEntity) be).tick() : null;
    }
    /**
     * A full cube serves as the base's outline shape.
     */
    @Override public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }

    /**
     * Each wrench use turns the facing one step clockwise, north to east to south to west and
     * back, and gives any top block the same new facing. Capabilities are invalidated so cached
     * handlers at both positions get looked up again. The top is rebuilt from its default state,
     * so any other properties it had are reset.
     */
    @Override public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!context.getLevel().isClientSide) {
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), state.setValue(FACING, state.getValue(FACING).getClockWise()));
            context.getLevel().invalidateCapabilities(context.getClickedPos());
            if (context.getLevel().getBlockState(context.getClickedPos().above()).is(FluidworksContent.SNOW_TOP.get())) {
                context.getLevel().setBlockAndUpdate(context.getClickedPos().above(), FluidworksContent.SNOW_TOP.get().defaultBlockState().setValue(FACING, state.getValue(FACING).getClockWise()));
                context.getLevel().invalidateCapabilities(context.getClickedPos().above());
            }
        }
        return InteractionResult.SUCCESS;
    }
    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide) {
            // Flag 3 both notifies neighbours and syncs to clients; the space was checked as
            // replaceable in getStateForPlacement.
            level.setBlock(pos.above(), FluidworksContent.SNOW_TOP.get().defaultBlockState().setValue(FACING, state.getValue(FACING)), 3);
        }
    }
    @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.onRemove(state, level, pos, newState, moving);
        // Cleanup runs only when the block actually becomes a different block and is not being
        // moved, so a plain state change such as a rotation leaves the top alone.
        if (!state.is(newState.getBlock()) && !moving) {
            level.invalidateCapabilities(pos.above());
            // Only a top block is removed, so an unrelated block that took its place is kept.
            if (level.getBlockState(pos.above()).is(FluidworksContent.SNOW_TOP.get())) {
                level.removeBlock(pos.above(), moving);
            }
        }
    }
    /**
     * Structure rotation and mirroring turn the stored facing the same way they turn the rest of
     * the structure.
     */
    @Override public BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    @Override public BlockState mirror(BlockState state, Mirror mirror) { return state.setValue(FACING, mirror.mirror(state.getValue(FACING))); }
}
