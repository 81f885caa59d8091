// Stand-in for Create's FluidNetwork (not the real mod): each tick explores the pipes fed from one open end and moves fluid into the handlers at the far open ends.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.ICapabilityProvider;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidNetwork {
    Level world;
    /** The open pipe end fluid enters through: getPos() is the pipe, getFace() points at the source block. */
    BlockFace start;
    FlowSource source;
    /** Open pipe ends fluid leaves through, each with the handler beyond it; rebuilt every tick. */
    List<Pair<BlockFace, FlowSource>> targets = new ArrayList<>();
    /** mB moved per tick, set from the pump pressure at the start. */
    public int transferSpeed = 1;

    public FluidNetwork(Level world, BlockFace start, FlowSource source) {
        this.world = world;
        this.start = start;
        this.source = source;
    }

    public void reset() {
        targets.clear();
    }

    FluidTransportBehaviour getFluidTransfer(BlockPos pos) {
        return FluidPropagator.getPipe(world, pos);
    }

    PipeConnection get(BlockFace face) {
        FluidTransportBehaviour pipe = getFluidTransfer(face.getPos());
        return pipe == null ? null : pipe.getConnection(face.getFace());
    }

    /**
     * This stub rebuilds every target and moves fluid in one tick, while Create's network explores
     * a few pipes per tick and keeps its frontier from one tick to the next.
     */
    public void tick() {
        reset();
        FluidTransportBehaviour startPipe = getFluidTransfer(start.getPos());
        if (startPipe == null || !startPipe.canPullFluidFrom(FluidStack.EMPTY, world.getBlockState(start.getPos()), start.getFace()))
            return;
        // Breadth-first walk from start along complete outbound flows; each queued face is (child, side toward parent).
        List<BlockFace> queue = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            BlockFace face = queue.remove(0);
            BlockPos pos = face.getPos();
            if (!visited.add(pos) || !world.isLoaded(pos))
                continue;
            if (getFluidTransfer(pos) == null)
                continue;
            for (Direction d : Direction.values()) {
                if (d == face.getFace())
                    continue;
                BlockFace out = new BlockFace(pos, d);
                PipeConnection connection = get(out);
                if (connection == null || connection.getFlow().isEmpty())
                    continue;
                PipeConnection.Flow flow = connection.getFlow().get();
                if (flow.inbound || !flow.complete)
                    continue;
                BlockPos next = out.getConnectedPos();
                FluidTransportBehaviour nextPipe = world.isLoaded(next) ? getFluidTransfer(next) : null;
                BlockState nextState = world.getBlockState(next);
                if (nextPipe != null && nextPipe.canHaveFlowToward(nextState, d.getOpposite())) {
                    if (nextPipe.canPullFluidFrom(FluidStack.EMPTY, nextState, d.getOpposite()))
                        queue.add(new BlockFace(next, d.getOpposite()));
                } else if (connection.getSource().isPresent()) {
                    targets.add(Pair.of(out, connection.getSource().get()));
                }
            }
        }
        if (targets.isEmpty())
            return;

        ICapabilityProvider<IFluidHandler> sourceProvider = source.provideHandler();
        IFluidHandler sourceHandler = sourceProvider.getCapability();
        if (sourceHandler == null)
            return;
        int budget = transferSpeed;
        for (Pair<BlockFace, FlowSource> target : targets) {
            if (budget <= 0)
                break;
            ICapabilityProvider<IFluidHandler> targetProvider = target.getSecond().provideHandler();
            IFluidHandler handler = targetProvider.getCapability();
            if (handler == null || handler == sourceHandler)
                continue;
            FluidStack offer = sourceHandler.drain(budget, IFluidHandler.FluidAction.SIMULATE);
            if (offer.isEmpty())
                break;
            int accepted = handler.fill(offer.copy(), IFluidHandler.FluidAction.SIMULATE);
            if (accepted <= 0)
                continue;
            int filled = handler.fill(offer.copyWithAmount(accepted), IFluidHandler.FluidAction.EXECUTE);
            if (filled <= 0)
                continue;
            sourceHandler.drain(offer.copyWithAmount(filled), IFluidHandler.FluidAction.EXECUTE);
            budget -= filled;
        }
    }
}
