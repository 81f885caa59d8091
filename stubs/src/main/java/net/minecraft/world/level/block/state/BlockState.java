// Stand-in for Minecraft's BlockState: one combination of a block's property values, delegating behaviour to its block.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block; this.values = Map.copyOf(values); this.definition = definition;
    }

    public Block getBlock() { return block; }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.lookup(next);
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        java.util.List<T> all = java.util.List.copyOf(property.getPossibleValues());
        return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
    }

    public boolean is(Block other) { return block == other; }
    public boolean is(Holder<Block> holder) { return holder.value() == block; }
    /**
     * Only Blocks.AIR counts here; in the game every block built as air, such as cave air, does.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public SoundType getSoundType() { return block.properties().soundType(); }
    public boolean canOcclude() { return block.properties().canOcclude(); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return block.getShape(this, level, pos, context); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.getCollisionShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return block.getCollisionShape(this, level, pos, context); }
    public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) { return block.getBlockSupportShape(this, level, pos); }
    public BlockState rotate(Rotation rotation) { return block.rotate(this, rotation); }
    public BlockState mirror(Mirror mirror) { return block.mirror(this, mirror); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { block.onPlace(this, level, pos, old, moved); }
    public void onRemove(Level level, BlockPos pos, BlockState next, boolean moved) { block.onRemove(this, level, pos, next, moved); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos, boolean moved) {
        block.neighborChanged(this, level, pos, neighbour, neighbourPos, moved);
    }
    public BlockState updateShape(Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return block.updateShape(this, direction, neighbour, level, pos, neighbourPos);
    }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { block.tick(this, level, pos, random); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { block.randomTick(this, level, pos, random); }
    /**
     * This reads the properties flag directly; the game asks the block, whose override may decide
     * per state.
     */
    public boolean isRandomlyTicking() { return block.properties().randomTicks; }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }
    public boolean canBeReplaced(BlockPlaceContext context) { return block.canBeReplaced(this, context); }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return block.getSignal(this, level, pos, direction); }
    public boolean isSignalSource() { return block.isSignalSource(this); }
    public boolean hasAnalogOutputSignal() { return block.hasAnalogOutputSignal(this); }
    public int getAnalogOutputSignal(Level level, BlockPos pos) { return block.getAnalogOutputSignal(this, level, pos); }
    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    public FluidState getFluidState() { return block.getFluidState(this); }
    public RenderShape getRenderShape() { return block.getRenderShape(this); }

    /**
     * This prints the property map as a Java map, where the game prints block[name=value,...].
     */
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
