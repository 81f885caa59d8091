/*
 * Block for a hose coupler, a fitting with two opposite sockets whose block entity ticks only on
 * the server. An empty-handed click toggles OPEN, or with sneak unlinks the hose on the clicked
 * socket. A wrench cycles FACING, and removing the block unlinks both sockets. Facing is kept
 * through structure transforms, rotation and mirroring.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.contraption.transformable.TransformableBlock;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HoseCouplerBlock extends BaseEntityBlock implements IWrenchable, TransformableBlock {

    public static final MapCodec<HoseCouplerBlock> CODEC = simpleCodec(HoseCouplerBlock::new);

    /**
     * Shares the spigot's properties, so code reading SpigotBlock.FACING or OPEN works on coupler
     * states as well.
     */
    public static final DirectionProperty FACING = SpigotBlock.FACING;
    public static final BooleanProperty OPEN = SpigotBlock.OPEN;

    public HoseCouplerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OPEN, true));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the top or bottom of a block faces the coupler the way the player looks
        // horizontally. Clicking a side faces it away from the clicked block, so the east face
        // gives EAST.
        return defaultBlockState().setValue(FACING,
                context.getClickedFace().getAxis() == Direction.Axis.Y
                        ? context.getHorizontalDirection()
                        : context.getClickedFace());
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HoseCouplerBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. On the server the ticker is bound only when type
        // matches the coupler's registered block entity type.
        return level.isClientSide
                ? null
                : createTickerHelper(type, FluidworksContent.COUPLER_ENTITY.get(),
                        (tickLevel, position, tickState, entity) -> HoseCouplerBlockEntity.tick(
                                tickLevel, position, tickState, entity));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Only an empty hand passes through to useWithoutItem. Holding any item skips the default
        // interaction, so a held item never toggles the coupler.
        return stack.isEmpty()
                ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide)
            if (player.isShiftKeyDown()
                    && level.getBlockEntity(pos) instanceof HoseCouplerBlockEntity coupler) {
                // The socket is picked from the hit location, and only that socket has its hose
                // unlinked.
                coupler.port(SpigotBlockEntity.slot(level, pos, hitResult.getLocation())).unlink(true);
            } else {
                // Writes the flipped OPEN state, then invalidates capabilities so lookups at this
                // position see the new state.
                level.setBlockAndUpdate(pos, state.cycle(OPEN));
                level.invalidateCapabilities(pos);
                // state still holds the old value, so the negation is the new one. An open coupler
                // yields false here and shows "Coupler closed".
                FluidworksSounds.valve(level, pos, !state.getValue(OPEN));
                player.displayClientMessage(Component.literal(state.getValue(OPEN)
                        ? "Coupler closed"
                        : "Coupler open"), true);
            }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Each wrench use moves FACING to the next direction in HoseFittingWrench's order, for
        // example NORTH to EAST.
        BlockState next = state.setValue(FACING, HoseFittingWrench.next(state.getValue(FACING)));
        if (next.hasProperty(HoseTeeBlock.PIPE)
                && next.getValue(HoseTeeBlock.PIPE).getAxis() == next.getValue(FACING).getAxis()) {
            next = next.setValue(HoseTeeBlock.PIPE, next.getValue(FACING).getAxis() == Direction.Axis.Y
                    ? Direction.NORTH
                    : Direction.UP);
        }
        // Sets the state on the server and refits the route of both sockets.
        HoseFittingWrench.apply(context, next);
        return InteractionResult.SUCCESS;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Unlinks only on a real removal on the server. It does not run when the same block stays
        // with a new state, or while the block is being moved.
        if (!state.is(newState.getBlock()) && !moving && !level.isClientSide
                && level.getBlockEntity(pos) instanceof HoseCouplerBlockEntity coupler) {
            // Slot 0 is the coupler itself, so these two calls cover both sockets.
            coupler.unlink(true);
            coupler.port(1).unlink(true);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FittingShapes.coupler(state.getValue(FACING));
    }

    @Override
    public BlockState transform(BlockState state, StructureTransform transform) {
        Direction facing = state.getValue(FACING);
        // Turns the facing's unit vector with the structure transform and snaps the result to the
        // nearest direction. For example, a vector ending near (1, 0, 0) becomes EAST.
        Vec3 transformed = transform.applyWithoutOffsetUncentered(Vec3.atLowerCornerOf(facing.getNormal()));
        return state.setValue(FACING, Direction.getNearest(transformed.x, transformed.y, transformed.z));
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as the rotation the mirror gives for the current facing, so only
        // FACING changes.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }
}
