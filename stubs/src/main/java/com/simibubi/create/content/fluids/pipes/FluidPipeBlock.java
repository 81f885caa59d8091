// Stand-in for Create's FluidPipeBlock (not the real mod): a pipe whose six port properties open toward neighbouring pipes and fluid handlers.
package com.simibubi.create.content.fluids.pipes;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.contraption.transformable.TransformableBlock;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.Capabilities;

public class FluidPipeBlock extends PipeBlock implements IBE<FluidPipeBlockEntity>, IWrenchable, SimpleWaterloggedBlock, TransformableBlock {
    public static final MapCodec<FluidPipeBlock> CODEC = simpleCodec(FluidPipeBlock::new);

    public FluidPipeBlock(Properties properties) {
        super(4 / 16f, properties);
        BlockState state = defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false);
        for (Direction d : Direction.values())
            state = state.setValue(PROPERTY_BY_DIRECTION.get(d), false);
        registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends PipeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN, BlockStateProperties.WATERLOGGED);
    }

    /** True when the block at neighbourPos (reached from the pipe going toward direction) takes a pipe connection back. */
    public static boolean canConnectTo(BlockAndTintGetter world, BlockPos neighbourPos, BlockState neighbour, Direction direction) {
        FluidTransportBehaviour pipe = FluidPropagator.getPipe(world, neighbourPos);
        if (pipe != null)
            return pipe.canHaveFlowToward(neighbour, direction.getOpposite());
        return world instanceof Level level
                && level.getCapability(Capabilities.FluidHandler.BLOCK, neighbourPos, direction.getOpposite()) != null;
    }

    /** Opens each port whose neighbour connects; a pipe with no connection opens along preferredDirection's axis, or keeps its ports without one. */
    public BlockState updateBlockState(BlockState state, Direction preferredDirection, Direction ignore, BlockAndTintGetter world, BlockPos pos) {
        BlockState original = state;
        boolean any = false;
        for (Direction d : Direction.values()) {
            boolean open = d != ignore && canConnectTo(world, pos.relative(d), world.getBlockState(pos.relative(d)), d);
            state = state.setValue(PROPERTY_BY_DIRECTION.get(d), open);
            any |= open;
        }
        if (!any && preferredDirection == null)
            return original;
        if (!any)
            state = state.setValue(PROPERTY_BY_DIRECTION.get(preferredDirection), true)
                    .setValue(PROPERTY_BY_DIRECTION.get(preferredDirection.getOpposite()), true);
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // In this stub WATERLOGGED is never set from the fluid already at the clicked position,
        // unlike Create and vanilla waterloggable blocks, which set it there.
        return updateBlockState(defaultBlockState(), context.getClickedFace().getOpposite(), null, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // No water tick is scheduled for a waterlogged pipe in this stub, unlike Create, which
        // schedules one as vanilla waterloggable blocks do.
        return updateBlockState(state, side, null, level, pos);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        if (level.isClientSide)
            return;
        BlockState updated = updateBlockState(state, null, null, level, pos);
        for (Direction d : Direction.values())
            if (!updated.getValue(PROPERTY_BY_DIRECTION.get(d)).equals(state.getValue(PROPERTY_BY_DIRECTION.get(d)))) {
                level.setBlock(pos, updated, 3);
                break;
            }
        FluidPropagator.propagateChangedPipe(level, pos, state);
    }

    /** Removes a bracket from the pipe; this stand-in has none to remove. */
    public boolean tryRemoveBracket(UseOnContext context) {
        return false;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // In this stub this always passes and leaves the pipe unchanged, unlike Create, where
        // wrenching a pipe first tries to remove its bracket.
        return InteractionResult.PASS;
    }

    @Override
    public BlockState transform(BlockState state, StructureTransform transform) {
        BlockState result = state;
        for (Direction d : Direction.values()) {
            Direction moved = transform.rotateFacing(transform.mirror == null ? d : transform.mirror.mirror(d));
            result = result.setValue(PROPERTY_BY_DIRECTION.get(moved), state.getValue(PROPERTY_BY_DIRECTION.get(d)));
        }
        return result;
    }

    @Override
    public Class<FluidPipeBlockEntity> getBlockEntityClass() {
        return FluidPipeBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() {
        return FluidPipeBlockEntity.TYPE;
    }
}
