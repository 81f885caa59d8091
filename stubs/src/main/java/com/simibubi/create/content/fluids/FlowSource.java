// Stand-in for Create's FlowSource (not the real mod): the fluid handler found beyond an open pipe end.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.ICapabilityProvider;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public abstract class FlowSource {
    protected final BlockFace location;

    public FlowSource(BlockFace location) {
        this.location = location;
    }

    public BlockFace getLocation() {
        return location;
    }

    public abstract ICapabilityProvider<IFluidHandler> provideHandler();

    /** The block at location.getConnectedPos(), asked for its fluid handler on the side facing the pipe. */
    public static class FluidHandler extends FlowSource {
        private final ICapabilityProvider<IFluidHandler> provider;

        public FluidHandler(Level level, BlockFace location) {
            super(location);
            provider = () -> level.getCapability(Capabilities.FluidHandler.BLOCK, location.getConnectedPos(),
                    location.getFace().getOpposite());
        }

        @Override
        public ICapabilityProvider<IFluidHandler> provideHandler() {
            return provider;
        }
    }
}
