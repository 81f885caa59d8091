/*
 * Runs a directional spigot block with a facing and an open/closed state, backed by a
 * SpigotBlockEntity that ticks only on the server. Placing it faces the spigot toward the clicked
 * face. Using it with an empty hand toggles OPEN, or unlinks the block entity when sneaking. A
 * wrench turns it to the facing given by HoseFittingWrench. Real removal unlinks the block entity
 * first. The hit shape depends on FACING and OPEN, and rotation, mirroring and contraption
 * transforms remap only FACING.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SpigotBlock extends BaseEntityBlock implements IWrenchable, TransformableBlock {
    public static final MapCodec<SpigotBlock> CODEC = simpleCodec(SpigotBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public SpigotBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New spigots start open, because placement below overrides only FACING and keeps OPEN
        // from this default.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, true));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The spigot faces away from the block it was placed on; for example, clicking the top of
        // a block gives FACING=UP.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SpigotBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> ticker) {
        // The client gets no ticker at all. On the server, createTickerHelper returns null unless
        // the requested type is SPIGOT_ENTITY, so the lambda only ever sees spigot entities.
        return level.isClientSide ? null
                : createTickerHelper(ticker, FluidworksContent.SPIGOT_ENTITY.get(),
                (world, position, blockState, entity) -> SpigotBlockEntity.tick(world, position, blockState,
                        entity));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Any held item skips the block's default interaction, so useWithoutItem, which does the
        // toggle and unlink, only runs for an empty hand.
        return stack.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide) {
            // If the player is sneaking but no SpigotBlockEntity is present, this falls through to
            // the toggle branch.
            if (player.isShiftKeyDown() && level.getBlockEntity(pos) instanceof SpigotBlockEntity spigot) {
                spigot.unlink(true);
            } else {
                // cycle flips OPEN, but the local state still holds the old value, so the lines
                // below invert it: an old OPEN of true means the spigot is now closed.
                level.setBlockAndUpdate(pos, state.cycle(OPEN));
                // Cached capability lookups at this position are re-queried after the state
                // change.
                level.invalidateCapabilities(pos);
                // This passes the new open value, which is the old one negated.
                FluidworksSounds.valve(level, pos, !state.getValue(OPEN));
                player.displayClientMessage(Component.literal(state.getValue(OPEN) ? "Spigot closed" : "Spigot open"),
                        true);
            }
        }
        // This gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        HoseFittingWrench.apply(context,
                state.setValue(FACING, HoseFittingWrench.next(state.getValue(FACING))));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moved) {
        // Unlinking is skipped when the replacement is the same block (an OPEN toggle or wrench
        // turn) or when the block is being moved, so links survive those changes.
        if (!state.is(replacement.getBlock()) && !moved && !level.isClientSide) {
            if (level.getBlockEntity(position) instanceof SpigotBlockEntity spigot) {
                spigot.unlink(true);
            }
        }
        // super runs last because removing the block clears the block entity that unlink needs.
        super.onRemove(state, level, position, replacement, moved);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return FittingShapes.spigot(state.getValue(FACING), state.getValue(OPEN));
    }

    @Override
    public BlockState transform(BlockState state, StructureTransform transform) {
        Direction facing = state.getValue(FACING);
        // The facing normal is transformed as a pure direction, without offset or centering, and
        // getNearest snaps the result back to a Direction; for example, NORTH (0,0,-1) turned 90°
        // about Y lands on the X axis.
        Vec3 vector = transform.applyWithoutOffsetUncentered(
                Vec3.atLowerCornerOf(facing.getNormal())
        );
        return state.setValue(FACING, Direction.getNearest(vector.x, vector.y, vector.z));
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation for the current facing: FRONT_BACK turns EAST into WEST
        // (180°) but leaves NORTH unchanged, and vertical facings are never affected.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }
}
