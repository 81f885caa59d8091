/*
 * Limits how much fluid a Create fluid network can fill into each target to what the flow
 * restrictors on that target's path back to the start allow. While the network is explored,
 * getFluidTransfer records restrictor positions and get records the face that feeds each reached
 * block. During tick, the second capability lookup is redirected, so each target's fluid handler
 * is wrapped at most once per tick in a handler whose fill asks the route's restrictors for an
 * allowance and reports what was accepted. reset clears the topology, and the start of each tick
 * drops the wrappers and the shared simulation.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.FlowRestrictorBlockEntity;
import com.lorvivik.fluidworks.RestrictionSimulation;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.foundation.ICapabilityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FluidNetwork.class, remap = false)
public abstract class FlowRestrictionMixin {
    @Shadow Level world;
    @Shadow BlockFace start;
    @Shadow List<Pair<BlockFace, FlowSource>> targets;

    /**
     * Maps a block to the face that feeds it, whose getPos is the parent block. Following these
     * links leads back toward start.
     */
    @Unique private Map<BlockPos, BlockFace> fluidworks$parents;
    @Unique private Set<BlockPos> fluidworks$valves;
    /**
     * Set when a block is fed from two different faces, which makes any single route unreliable.
     */
    @Unique private boolean fluidworks$ambiguous;
    /**
     * Keyed by provider identity, so each provider gets one wrapper per tick. It is null until the
     * first wrapped lookup of a tick.
     */
    @Unique private Map<ICapabilityProvider<?>, IFluidHandler> fluidworks$wrapped;
    @Unique private RestrictionSimulation<FlowRestrictorBlockEntity> fluidworks$simulation;

    @Unique
    private void fluidworks$init() {
        // Every hook calls this before using the maps, so they exist whichever hook runs first.
        // Both maps are created together, so checking one is enough.
        if (fluidworks$parents == null) {
            fluidworks$parents = new HashMap<>();
            fluidworks$valves = new HashSet<>();
        }
    }

    @Inject(method = "reset", at = @At("RETURN"))
    private void fluidworks$reset(CallbackInfo ci) {
        fluidworks$init();
        fluidworks$parents.clear();
        fluidworks$valves.clear();
        fluidworks$ambiguous = false;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void fluidworks$begin(CallbackInfo ci) {
        fluidworks$init();
        // Routes are rebuilt every tick from the current parents and valves, and simulated
        // allowances start fresh.
        fluidworks$wrapped = null;
        fluidworks$simulation = null;
    }

    @Inject(method = "getFluidTransfer", at = @At("RETURN"))
    private void fluidworks$discover(BlockPos pos, CallbackInfoReturnable<FluidTransportBehaviour> cir) {
        fluidworks$init();
        // Positions are stored immutable because a mutable key could change after it is inserted.
        if (cir.getReturnValue() != null && cir.getReturnValue().blockEntity instanceof FlowRestrictorBlockEntity)
            fluidworks$valves.add(pos.immutable());
    }

    @Inject(method = "get", at = @At("RETURN"))
    private void fluidworks$edge(BlockFace face, CallbackInfoReturnable<PipeConnection> cir) {
        PipeConnection connection = cir.getReturnValue();
        if (connection == null) return;
        PipeConnection.Flow flow = ((RestrictorPipeAccessor) connection).fluidworks$restrictionFlow().orElse(null);
        // Only complete outbound flows count, and the neighbour must be loaded before its pipe is
        // queried.
        if (flow == null || !flow.complete || flow.inbound || !world.isLoaded(face.getConnectedPos())) return;
        FluidTransportBehaviour pipe = FluidPropagator.getPipe(world, face.getConnectedPos());
        if (pipe != null && pipe.canHaveFlowToward(world.getBlockState(face.getConnectedPos()), face.getFace().getOpposite())) {
            fluidworks$init();
            // The start never gets a parent, so walks stop there. putIfAbsent keeps the first
            // feeding face, and a different second face sets the ambiguity flag instead of
            // replacing it.
            if (!face.getConnectedPos().equals(start.getPos())) {
                BlockFace previous = fluidworks$parents.putIfAbsent(face.getConnectedPos().immutable(), face);
                if (previous != null && !previous.equals(face)) fluidworks$ambiguous = true;
            }
        }
    }

    @Unique
    private List<FlowRestrictorBlockEntity> fluidworks$route(ICapabilityProvider<?> provider) {
        // The endpoint is the first target whose source hands out this very provider. If none
        // matches, the endpoint stays null, the walk never starts, and the route counts as
        // incomplete.
        BlockPos endpoint = null;
        for (Pair<BlockFace, FlowSource> target : targets) {
            if (target.getSecond() != null && target.getSecond().provideHandler() == provider) {
                endpoint = target.getFirst().getPos();
                break;
            }
        }

        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
        HashSet<BlockPos> seen = new HashSet<>();
        boolean complete = false;
        // Walks parents from the endpoint toward start and collects valves in order. seen.add ends
        // the walk on a repeated block with complete still false. For example, with C fed by B, B
        // fed by start A, and a valve at B, the result is [B] and complete is true.
        for (BlockPos current = endpoint; current != null && seen.add(current);) {
            if (fluidworks$valves.contains(current)) positions.add(current);
            if (current.equals(start.getPos())) {
                complete = true;
                break;
            }
            BlockFace parent = fluidworks$parents.get(current);
            current = parent == null ? null : parent.getPos();
        }

        // An incomplete or ambiguous route falls back to every valve in the network.
        if (!complete || fluidworks$ambiguous) positions.addAll(fluidworks$valves);
        // Each valve is looked up again by position, so unloaded or replaced entries drop out. The
        // list returned cannot be modified.
        ArrayList<FlowRestrictorBlockEntity> result = new ArrayList<>();
        for (BlockPos pos : positions)
            if (world.isLoaded(pos) && world.getBlockEntity(pos) instanceof FlowRestrictorBlockEntity valve)
                result.add(valve);
        return List.copyOf(result);
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/foundation/ICapabilityProvider;getCapability()Ljava/lang/Object;", ordinal = 1))
    private Object fluidworks$targetCapability(ICapabilityProvider<?> provider) {
        Object raw = provider.getCapability();
        // A capability that is not a fluid handler, or a network with no recorded valves, passes
        // through unwrapped.
        if (!(raw instanceof IFluidHandler handler) || fluidworks$valves.isEmpty()) return raw;
        if (fluidworks$wrapped == null) {
            fluidworks$wrapped = new IdentityHashMap<>();
            fluidworks$simulation = new RestrictionSimulation<>();
        }
        // The route is computed once per provider per tick. An empty route caches the plain
        // handler itself.
        return fluidworks$wrapped.computeIfAbsent(provider, key -> {
            List<FlowRestrictorBlockEntity> route = fluidworks$route(provider);
            if (route.isEmpty()) return handler;
            // Tank queries and drains pass straight through, and only fill is limited.
            return new IFluidHandler() {
                @Override public int getTanks() { return handler.getTanks(); }
                @Override public FluidStack getFluidInTank(int tank) { return handler.getFluidInTank(tank); }
                @Override public int getTankCapacity(int tank) { return handler.getTankCapacity(tank); }
                @Override public boolean isFluidValid(int tank, FluidStack fluid) { return handler.isFluidValid(tank, fluid); }
                @Override public FluidStack drain(FluidStack fluid, FluidAction action) { return handler.drain(fluid, action); }
                @Override public FluidStack drain(int maximum, FluidAction action) { return handler.drain(maximum, action); }

                @Override
                public int fill(FluidStack fluid, FluidAction action) {
                    // Any removed or unloaded restrictor on the route blocks the whole fill.
                    for (FlowRestrictorBlockEntity valve : route)
                        if (valve.isRemoved() || valve.isChunkUnloaded()) return 0;

                    int allowed = fluid.getAmount();
                    if (action.simulate()) {
                        // A simulated fill goes through the shared simulation, which gets this
                        // wrapper, the route, the request and each valve's allowance for an
                        // unlimited request. An executed fill asks each valve in order with the
                        // amount still allowed and keeps the minimum. For example, if 100 is
                        // asked, the first valve returns 60 and the second returns 40, the result
                        // is 40.
                        allowed = fluidworks$simulation.allowance(this, route, allowed, valve -> valve.allowance(Integer.MAX_VALUE));
                    } else {
                        for (FlowRestrictorBlockEntity valve : route) allowed = Math.min(allowed, valve.allowance(allowed));
                    }

                    // Zero or less skips the inner handler. Otherwise the fluid is offered with
                    // its amount cut to the allowance.
                    int accepted = allowed <= 0 ? 0 : handler.fill(fluid.copyWithAmount(allowed), action);
                    // The accepted amount is reported the same way the allowance was asked for.
                    // transferredFluid runs only when something was accepted.
                    if (action.simulate()) {
                        fluidworks$simulation.accepted(this, route, accepted);
                    } else {
                        for (FlowRestrictorBlockEntity valve : route) {
                            valve.accepted(accepted);
                            if (accepted > 0) valve.transferredFluid(fluid);
                        }
                    }
                    return accepted;
                }
            };
        });
    }
}
