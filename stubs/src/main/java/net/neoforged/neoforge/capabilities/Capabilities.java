// Stand-in for NeoForge's Capabilities (not the real loader): the fluid and energy capabilities Fluidworks uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Declares only the block and item fluid handler and the block energy capability, while NeoForge
 * also defines entity and item variants and more.
 */
public final class Capabilities {
    private Capabilities() {}

    public static final class FluidHandler {
        public static final BlockCapability<IFluidHandler, Direction> BLOCK =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_handler"), IFluidHandler.class);
        public static final ItemCapability<IFluidHandlerItem, Void> ITEM =
            ItemCapability.createVoid(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_handler"), IFluidHandlerItem.class);

        private FluidHandler() {}
    }

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class);

        private EnergyStorage() {}
    }
}
