// Stand-in for NeoForge's BlockCapability (not the real loader): a named capability that blocks/block entities provide through registered providers.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Providers come from RegisterCapabilitiesEvent; Level.getCapability asks getCapability here. */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<? super BlockEntity, C, T>>> entityProviders = new HashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /**
     * Each call makes a new instance, so equal names give separate capabilities; NeoForge returns
     * the instance already made for that name.
     */
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() { return name; }
    public Class<T> typeClass() { return typeClass; }
    public Class<C> contextClass() { return contextClass; }

    void addProvider(Block block, IBlockCapabilityProvider<T, C> provider) {
        providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void addProvider(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        entityProviders.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<? super BlockEntity, C, T>) provider);
    }

    /**
     * The first non-null answer of the providers registered for the block at pos, then of
     * those registered for the type of the block entity there; state and
     * blockEntity are looked up in the level when null.
     */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        // Block providers all answer before block-entity providers here; NeoForge registers each
        // block-entity provider as a block provider for the type's valid blocks, so they answer in
        // registration order.
        for (IBlockCapabilityProvider<T, C> provider : providers.getOrDefault(state.getBlock(), List.of())) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        if (blockEntity == null) return null;
        for (ICapabilityProvider<? super BlockEntity, C, T> provider : entityProviders.getOrDefault(blockEntity.getType(), List.of())) {
            T found = provider.getCapability(blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
