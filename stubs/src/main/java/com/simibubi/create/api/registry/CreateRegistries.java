// Stand-in for Create's CreateRegistries (not the real mod): the keys of Create's own registries that the mod adds to.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreateRegistries {
    public static final ResourceKey<Registry<MountedFluidStorageType<?>>> MOUNTED_FLUID_STORAGE_TYPE =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "mounted_fluid_storage_type"));
    public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_source"));
}
