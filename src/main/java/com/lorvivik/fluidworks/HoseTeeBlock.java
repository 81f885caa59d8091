/*
 * Adds a pipe side to the hose coupler block. PIPE is a separate direction stored next to the hose
 * FACING, and placement, wrenching, shape, rotation, mirroring and contraption transforms all
 * handle it together with FACING. Placement and wrenching keep PIPE off the hose axis, and the
 * block entity ticks only on the server.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class HoseTeeBlock extends HoseCouplerBlock {
/**
 * The side of the tee that joins a pipe; it defaults to UP.
 */
public static final DirectionProperty PIPE = DirectionProperty.create("pipe");
public static final MapCodec<HoseTeeBlock> CODEC = simpleCodec(HoseTeeBlock::new);
public HoseTeeBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(defaultBlockState().setValue(PIPE, Direction.UP)); }
@Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { super.createBlockStateDefinition(builder); builder.add(PIPE); }
@Override public BlockState getStateForPlacement(BlockPlaceContext context) {
    // PIPE points into the clicked block, and the hoses take the player's horizontal facing,
    // turned clockwise if that lies on the pipe axis. Example: clicking a block's east face makes
    // PIPE west, and a player looking west then gets hoses facing north.
    var pipe = context.getClickedFace().getOpposite(); var hoses = context.getHorizontalDirection();
    if (hoses.getAxis() == pipe.getAxis()) hoses = hoses.getClockWise();
    return defaultBlockState().setValue(FACING, hoses).setValue(PIPE, pipe);
}
@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new HoseTeeBlockEntity(pos, state); }
@Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
    return level.isClientSide ? null : createTickerHelper(type, FluidworksContent.TEE_ENTITY.get(),
        (l, p, s, be) -> HoseTeeBlockEntity.tick(l, p, s, be));
}
@Override public net.minecraft.world.InteractionResult onWrenched(BlockState s, net.minecraft.world.item.context.UseOnContext c) {
    // Wrenching any face other than the pipe face keeps the coupler's own behaviour.
    if (c.getClickedFace() != s.getValue(PIPE)) return super.onWrenched(s, c);
    // Steps PIPE through HoseFittingWrench.next, skipping any direction on the hose axis.
    var d = s.getValue(PIPE); do d = HoseFittingWrench.next(d); while (d.getAxis() == s.getValue(FACING).getAxis());
    HoseFittingWrench.apply(c, s.setValue(PIPE, d)); return net.minecraft.world.InteractionResult.SUCCESS;
}
@Override public net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState s, net.minecraft.world.level.BlockGetter l, BlockPos p, net.minecraft.world.phys.shapes.CollisionContext c) { return FittingShapes.tee(s.getValue(FACING), s.getValue(PIPE), s.getValue(OPEN)); }
@Override public BlockState transform(BlockState state, com.simibubi.create.content.contraptions.StructureTransform transform) {
    // The pipe normal is carried through the contraption transform and snapped to the nearest
    // direction, while super.transform handles the other properties.
    var v = transform.applyWithoutOffsetUncentered(net.minecraft.world.phys.Vec3.atLowerCornerOf(state.getValue(PIPE).getNormal()));
    return super.transform(state, transform).setValue(PIPE, Direction.getNearest(v.x, v.y, v.z));
}
/**
 * Rotation and mirroring are applied to PIPE as well as to the parent's properties.
 */
@Override public BlockState rotate(BlockState state, net.minecraft.world.level.block.Rotation rotation) { return super.rotate(state, rotation).setValue(PIPE, rotation.rotate(state.getValue(PIPE))); }
@Override public BlockState mirror(BlockState state, net.minecraft.world.level.block.Mirror mirror) { return super.mirror(state, mirror).setValue(PIPE, mirror.mirror(state.getValue(PIPE))); }
}
