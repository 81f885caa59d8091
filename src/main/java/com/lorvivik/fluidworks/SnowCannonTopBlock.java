/*
 * Upper block of a two-block cannon that mirrors the base's FACING property. Its shape is a
 * full-height column inset one pixel on each side. Removing it by any real break also destroys the
 * block below when that block is FluidworksContent.SNOW; in creative mode, this happens without
 * drops. A wrench on this block turns both halves clockwise together, taking the new facing from
 * this upper block.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SnowCannonTopBlock extends Block implements IWrenchable {
    public static final MapCodec<SnowCannonTopBlock> CODEC = simpleCodec(SnowCannonTopBlock::new);

    public SnowCannonTopBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is fixed to north so that a freshly placed state always carries a
        // facing value.
        registerDefaultState(defaultBlockState().setValue(SnowCannonBlock.FACING, Direction.NORTH));
    }

    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SnowCannonBlock.FACING);
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Block.box(1, 0, 1, 15, 16, 15);
    }

    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        super.onRemove(state, level, pos, next, moving);
        // A removal that only changes state within the same block, or that comes from piston
        // movement, leaves the lower block alone; a real removal breaks it with drops.
        if (!state.is(next.getBlock()) && !moving && level.getBlockState(pos.below()).is(FluidworksContent.SNOW.get())) {
            level.destroyBlock(pos.below(), true);
        }
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // In creative mode, on the server only, the lower block is cleared first without drops, so
        // breaking the top yields no loot from the base.
        if (!level.isClientSide && player.isCreative() && level.getBlockState(pos.below()).is(FluidworksContent.SNOW.get())) {
            level.destroyBlock(pos.below(), false);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // The clicked position is this upper block, and the base is expected directly below it.
        BlockPos pos = context.getClickedPos().below();
        if (context.getLevel().getBlockState(pos).getBlock() instanceof SnowCannonBlock) {
            if (!context.getLevel().isClientSide) {
                // The new facing comes from the top's facing turned clockwise and is written to
                // both blocks, so the halves end up matched even if they differed.
                Direction facing = state.getValue(SnowCannonBlock.FACING).getClockWise();
                context.getLevel().setBlockAndUpdate(pos, context.getLevel().getBlockState(pos).setValue(SnowCannonBlock.FACING, facing));
                context.getLevel().setBlockAndUpdate(context.getClickedPos(), state.setValue(SnowCannonBlock.FACING, facing));
                // Cached capability lookups at both positions are invalidated so they are looked
                // up again against the new facing.
                context.getLevel().invalidateCapabilities(pos);
                context.getLevel().invalidateCapabilities(context.getClickedPos());
            }
            // The client also returns SUCCESS without changing anything, so the use registers on
            // both sides.
            return InteractionResult.SUCCESS;
        }
        // Without a SnowCannonBlock below, the wrench falls back to its other handling.
        return InteractionResult.PASS;
    }

    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(SnowCannonBlock.FACING, rotation.rotate(state.getValue(SnowCannonBlock.FACING)));
    }

    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(SnowCannonBlock.FACING, mirror.mirror(state.getValue(SnowCannonBlock.FACING)));
    }
}
