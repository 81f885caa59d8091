/*
 * Server-side water supply for mounted spray blocks. It takes from the block's own Fluidworks
 * buffer first and then from the contraption's shared fluid storage.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Drains Fluidworks and normal Create storage for mounted spray blocks. */
public final class MountedSprayWater {
    private MountedSprayWater() {
    }

    public static int drain(MovementContext context, int amount, IFluidHandler.FluidAction action) {
        // The client never drains, so only the server moves water.
        if (amount <= 0 || context.world.isClientSide)
            return 0;
        int drained = 0;
        if (context.getFluidStorage() instanceof MountedFluidworksStorage buffer)
            drained = buffer.drainWater(amount, action).getAmount();
        // Only the shortfall is requested from contraption storage; for example, a need of 50 with
        // 20 from the buffer asks for 30.
        if (drained < amount)
            drained += context.contraption.getStorage().getFluids()
                    .drain(new FluidStack(Fluids.WATER, amount - drained), action).getAmount();
        return drained;
    }

    /**
     * All-or-nothing: a simulated drain must cover the full amount before anything is removed. It
     * returns true only when the real drain takes exactly that amount.
     */
    public static boolean spend(MovementContext context, int amount) {
        if (amount <= 0 || drain(context, amount, IFluidHandler.FluidAction.SIMULATE) < amount)
            return false;
        return drain(context, amount, IFluidHandler.FluidAction.EXECUTE) == amount;
    }
}
