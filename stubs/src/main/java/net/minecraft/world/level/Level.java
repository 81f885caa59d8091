// Stand-in for Minecraft's Level (not the real game): holds block states, block entities and entities per position,
// places and removes blocks with their callbacks and neighbour updates, gives redstone signals, runs scheduled block
// ticks and block entity tickers, and records particles and sounds instead of showing them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Keeps all block, block entity and entity state in plain maps and lists, and counts every
 * position as loaded. Each tick runs the due scheduled ticks and then the block entity tickers.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    /**
     * Seeded with zero, so every level repeats the same random sequence, unlike the game's level
     * random.
     */
    public final RandomSource random = RandomSource.create(0);
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Block> scheduledTicks = new LinkedHashMap<>();
    private final Map<BlockPos, Long> scheduledAt = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Positions the host protects from players (spawn protection, claims). */
    public final Set<BlockPos> protectedPositions = new HashSet<>();
    /** Particles and sounds the level was asked to show, in order; the host reads them. */
    public final List<ParticleOptions> particles = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private ResourceKey<Level> dimension = OVERWORLD;
    private DimensionType dimensionType = new DimensionType(false);
    private long gameTime;

    protected Level(boolean clientSide) { this.isClientSide = clientSide; }

    @Override public boolean isClientSide() { return isClientSide; }
    @Override public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    /** Host setter: which dimension this level is and whether it is ultra-warm. */
    public void setDimension(ResourceKey<Level> dimension, DimensionType type) { this.dimension = dimension; this.dimensionType = type; }
    public HolderLookup.Provider registryAccess() { return new HolderLookup.Provider() {}; }
    /**
     * With the default hasChunkAt this is always true, while the game also needs a loaded chunk
     * within the build height.
     */
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    /**
     * A position with no stored state reads as plain air even outside the build height, where the
     * game gives void air.
     */
    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    /** Flag 1 notifies neighbours, 2 sends the change to clients (recorded only), 16 skips shape updates. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        old.onRemove(this, pos, state, false);
        if (old.hasBlockEntity() && (!state.is(old.getBlock()) || !state.hasBlockEntity())) removeBlockEntity(pos);
        if (state.hasBlockEntity() && getBlockEntity(pos) == null && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        } else if (getBlockEntity(pos) != null) getBlockEntity(pos).setBlockState(state);
        state.onPlace(this, pos, old, false);
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        if ((flags & 16) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, pos);
                if (updated != ns) setBlock(n, updated, flags & ~1);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3); }

    /**
     * Drops the block's own item rather than its loot-table drops, and plays no break effect as
     * the game does.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && state.getBlock().asItem() != net.minecraft.world.item.Items.AIR)
            net.minecraft.world.Containers.dropItemStack(this, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, new net.minecraft.world.item.ItemStack(state.getBlock()));
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, block, pos, false);
        }
    }

    /**
     * Gives all six neighbours a full update, which reaches further than the game's
     * comparator-oriented update.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }
    /**
     * Does nothing here: nothing is sent to clients or re-rendered.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    /**
     * Does nothing here, whereas the game marks the chunk as needing to be saved.
     */
    public void blockEntityChanged(BlockPos pos) {}

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (scheduledTicks.containsKey(pos)) return;
        scheduledTicks.put(pos.immutable(), block);
        scheduledAt.put(pos.immutable(), gameTime + delay);
    }

    /** The redstone power that the block at pos.relative(direction)'s neighbour at pos gives towards direction. */
    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }
    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    public boolean mayInteract(Player player, BlockPos pos) { return !protectedPositions.contains(pos); }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { particles.add(particle); }
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(sound); }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        return found;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
    /**
     * Does nothing here, whereas NeoForge clears the cached capability lookups at pos.
     */
    public void invalidateCapabilities(BlockPos pos) {}

    /** One game tick: due scheduled block ticks, then every block entity's ticker. */
    public void tick() {
        // No random ticks run here, unlike the game, so crops and other random-ticking blocks
        // change only when their hooks are called directly.
        gameTime++;
        for (Map.Entry<BlockPos, Long> due : new ArrayList<>(scheduledAt.entrySet())) {
            if (due.getValue() > gameTime) continue;
            BlockPos pos = due.getKey();
            Block block = scheduledTicks.remove(pos);
            scheduledAt.remove(pos);
            BlockState state = getBlockState(pos);
            if (state.is(block) && this instanceof net.minecraft.server.level.ServerLevel server) state.tick(server, pos, random);
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || be.getLevel() != this) continue;
            tickBlockEntity(be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock entityBlock)) return;
        BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
