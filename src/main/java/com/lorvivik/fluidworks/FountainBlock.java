/*
 * Defines the fountain head block. FACING is the way the nozzle points at rest, taken from the
 * clicked face on placement, and water enters through the opposite face. The block hosts a
 * FountainBlockEntity that ticks on both sides: the server drains water and decides activity, the
 * client animates the jet. A wrench steps FACING through the fitting cycle, and rotation and
 * mirroring remap only FACING. The outline is a base against the mounting face with the nozzle in
 * front of it.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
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

/** Sprinklers extend this block and only change the block entity, its ticker and the codec. */
public class FountainBlock extends BaseEntityBlock implements IWrenchable {
    public static final MapCodec<FountainBlock> CODEC = simpleCodec(FountainBlock::new);
    /**
     * The direction the nozzle points with zero tilt; the pipe feeding it sits on the opposite
     * side.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * One outline per Direction ordinal, turned from the north-facing boxes: a base on the south
     * (mounting) face and the nozzle in front of it.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[6];

    static {
        List<FittingBoxes.Box> north = List.of(new FittingBoxes.Box(3, 3, 11, 13, 13, 16),
                new FittingBoxes.Box(5, 5, 5, 11, 11, 11));
        for (Direction direction : Direction.values()) {
            VoxelShape shape = Shapes.empty();
            for (FittingBoxes.Box source : north) {
                FittingBoxes.Box box = FittingBoxes.turn(source, direction.getName());
                shape = Shapes.or(shape, Block.box(box.x0(), box.y0(), box.z0(), box.x1(), box.y1(), box.z1()));
            }
            SHAPES[direction.ordinal()] = shape.optimize();
        }
    }

    public FountainBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The nozzle points away from the block it was placed on: the top of a block gives UP.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FountainBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Both sides tick: the server runs the water and the client the jet animation.
        return createTickerHelper(type, FluidworksContent.FOUNTAIN_ENTITY.get(), FountainBlockEntity::tick);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Turns the head to the next facing; the fluid capability moves with the back face, so
        // apply also invalidates cached lookups.
        HoseFittingWrench.apply(context, state.setValue(FACING, HoseFittingWrench.next(state.getValue(FACING))));
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.getValue(FACING).ordinal()];
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }
}
