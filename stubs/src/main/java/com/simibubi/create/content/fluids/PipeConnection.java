// Stand-in for Create's PipeConnection (not the real mod): one side of a pipe with its pressure, flow and network.
package com.simibubi.create.content.fluids;

import java.util.Optional;
import net.minecraft.core.Direction;
import net.createmod.catnip.data.Couple;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class PipeConnection {
    public final Direction side;
    /** first: pressure pulling fluid in through this side, second: pressure pushing fluid out. */
    private final Couple<Float> pressure = Couple.create(0f, 0f);
    private Optional<Flow> flow = Optional.empty();
    private Optional<FlowSource> source = Optional.empty();
    private FluidNetwork network;
    private long updated = Long.MIN_VALUE;

    public PipeConnection(Direction side) {
        this.side = side;
    }

    public Couple<Float> getPressure() {
        return pressure;
    }

    public boolean hasFlow() {
        return flow.isPresent();
    }

    public Optional<Flow> getFlow() {
        return flow;
    }

    public Optional<FlowSource> getSource() {
        return source;
    }

    public FluidNetwork getNetwork() {
        return network;
    }

    public void wipePressure() {
        pressure.set(true, 0f);
        pressure.set(false, 0f);
        flow = Optional.empty();
        source = Optional.empty();
        network = null;
    }

    /** Records pressure and a complete flow (inbound or outbound) through this side, stamped with the game time. */
    public void setFlow(Level level, boolean inbound, float value) {
        pressure.set(inbound, value);
        pressure.set(!inbound, 0f);
        if (flow.isEmpty() || flow.get().inbound != inbound)
            flow = Optional.of(new Flow(inbound, FluidStack.EMPTY));
        updated = level.getGameTime();
    }

    /** Makes this open end a source (owning a network) or a target (offering a FlowSource). */
    public void setOpenEnd(Level level, BlockFace face, boolean inbound) {
        if (source.isEmpty() || !source.get().getLocation().equals(face))
            source = Optional.of(new FlowSource.FluidHandler(level, face));
        if (inbound && (network == null || !network.start.equals(face)))
            network = new FluidNetwork(level, face, source.get());
        if (!inbound)
            network = null;
    }

    /** Drops pressure that no pump refreshed during the last tick, then ticks the network this side owns. */
    public void tick(Level level) {
        if (updated != Long.MIN_VALUE && level.getGameTime() - updated > 1) {
            updated = Long.MIN_VALUE;
            wipePressure();
        }
        if (network != null && flow.isPresent() && flow.get().inbound) {
            network.transferSpeed = Math.max(1, (int) (pressure.getFirst() / 2f));
            network.tick();
        }
    }

    public static class Flow {
        public boolean inbound;
        public boolean complete = true;
        public FluidStack fluid;
        public float progress = 1;

        public Flow(boolean inbound, FluidStack fluid) {
            this.inbound = inbound;
            this.fluid = fluid;
        }
    }
}
