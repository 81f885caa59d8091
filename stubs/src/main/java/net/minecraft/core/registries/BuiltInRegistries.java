// Stand-in for Minecraft's BuiltInRegistries: only the registries Fluidworks and the other stand-ins use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * The game's registries, filled by the vanilla constant classes and by DeferredRegister.
 * REGISTRY lists every registry by its key's location, so a ResourceKey finds its registry.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
        new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = add(new Registry<>(Registries.BLOCK, air(), () -> Blocks.AIR));
    public static final Registry<Item> ITEM = add(new Registry<>(Registries.ITEM, air(), () -> Items.AIR));
    public static final Registry<Fluid> FLUID =
        add(new Registry<>(Registries.FLUID, ResourceLocation.withDefaultNamespace("empty"), () -> Fluids.EMPTY));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new Registry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new Registry<>(Registries.SOUND_EVENT));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new Registry<>(Registries.CREATIVE_MODE_TAB));

    private BuiltInRegistries() {}

    private static ResourceLocation air() { return ResourceLocation.withDefaultNamespace("air"); }

    private static <T> Registry<T> add(Registry<T> registry) {
        return REGISTRY.register(registry.key().location(), registry);
    }
}
