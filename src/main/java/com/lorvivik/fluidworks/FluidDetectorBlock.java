/*
 * Defines a pipe block with a detector block entity that shares the restrictor's placement, wrench
 * rotation and outline, and also emits redstone. Both the direct and the comparator signal come
 * from the block entity's output, with the same strength on every side. Using a fluid container on
 * the block copies the fluid's registry id into the entity's filter and sets its mode to 1.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class FluidDetectorBlock extends AxisPipeBlock implements IBE<FluidDetectorBlockEntity> {
    public static final MapCodec<FluidDetectorBlock> CODEC = simpleCodec(FluidDetectorBlock::new);

    public FluidDetectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public Class<FluidDetectorBlockEntity> getBlockEntityClass() {
        return FluidDetectorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FluidDetectorBlockEntity> getBlockEntityType() {
        return FluidworksContent.DETECTOR_ENTITY.get();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The axis follows the clicked face, as it does for the restrictor.
        return defaultBlockState().setValue(AXIS, context.getClickedFace().getAxis());
    }

    @Override
    public BlockState toRegularPipe(LevelAccessor level, BlockPos pos, BlockState state) {
        // Returning the same state keeps this block instead of a regular pipe state, so the block
        // entity and its filter stay.
        return state;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Only the server rotates the block; for example, Y (ordinal 1) steps to Z (ordinal 2).
        if (!context.getLevel().isClientSide) {
            // Cycle X -> Y -> Z -> X and let the pipe network re-evaluate both states
            BlockState next = state.setValue(AXIS, Direction.Axis.values()[(state.getValue(AXIS).ordinal() + 1) % 3]);
            // The state is written before both propagation calls, the old state first and the new
            // one second.
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), next);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), state);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), next);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // A full-cube support shape lets neighbouring blocks rest on it despite the smaller
        // outline.
        return Shapes.block();
    }

    @Override
    public boolean isSignalSource(BlockState state) {
        // Marks the block as a redstone source, so neighbours query getSignal.
        return true;
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // The side is ignored, so every face gives the same strength; without a detector entity at
        // the position the signal is 0.
        return level.getBlockEntity(pos) instanceof FluidDetectorBlockEntity be ? be.output() : 0;
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Comparators read the same strength; UP is passed only because getSignal needs a side and
        // ignores it.
        return getSignal(state, level, pos, Direction.UP);
    }

    // Using a filled fluid container sets the filter to its first non-empty fluid
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Items without a fluid-handler capability fall through to the normal block interaction.
        IFluidHandlerItem handler = stack.getCapability(Capabilities.FluidHandler.ITEM);
        if (handler == null)
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Tanks are searched in order and the first non-empty one wins, so a container with two
        // fluids sets the filter to the first.
        for (int i = 0; i < handler.getTanks(); i++) {
            FluidStack fluid = handler.getFluidInTank(i);
            if (!fluid.isEmpty()) {
                // Only the server changes the entity, but both sides return SUCCESS so they agree
                // that the use was handled.
                if (!level.isClientSide && level.getBlockEntity(pos) instanceof FluidDetectorBlockEntity be) {
                    // The filter is stored as the fluid's registry id in string form.
                    be.setFilter(BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
                    be.setMode(1);
                }
                return ItemInteractionResult.SUCCESS;
            }
        }
        // A container whose tanks are all empty leaves the filter unchanged.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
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
