// Stand-in for NeoForge's IFluidHandlerItem (not the real loader): a fluid handler living in an item stack.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    /** The container after the fills and drains so far. */
    ItemStack getContainer();
}
