/*
 * Holds per-network state for crediting flow meters: the meters found while exploring, a parent
 * face for each queued block, the undirected edges with union-find roots, and routes cached per
 * target face. Any change to meters, edges or parents clears the route cache, so the next executed
 * fill rebuilds it. reset empties everything. Within tick, the fill redirect credits the endpoint
 * set by the most recent provideHandler redirect.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.FlowMeterBlock;
import com.lorvivik.fluidworks.FlowMeterBlockEntity;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.foundation.ICapabilityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

/**
 * Credits fluid filled into network targets to the flow meters on the path back to the source.
 * <ul>
 *   <li>{@code get(BlockFace)}: each completed outbound pipe edge is joined into a union-find of roots;
 *       an edge joining two blocks that already share a root marks the network as cyclic.</li>
 *   <li>{@code tick}: the queue redirect records each child's parent face, the handler request resolves
 *       the target endpoint, and each executed fill is credited to the meters on the endpoint's path.
 *       A cycle, a revisited block or a path not reaching the source marks every meter ambiguous.</li>
 * </ul>
 */
@Mixin(value = FluidNetwork.class, remap = false)
public abstract class FluidNetworkMixin {

    @Shadow Level world;
    @Shadow BlockFace start;
    @Shadow List<Pair<BlockFace, FlowSource>> targets;

    /**
     * Maps a queued block to its own BlockFace. The connected position of that face is its parent,
     * and the face points toward it.
     */
    @Unique private Map<BlockPos, BlockFace> fw$parents;
    @Unique private Map<BlockPos, FlowMeterBlockEntity> fw$meters;
    /**
     * Each edge is stored as an unordered pair, so a-b and b-a count once.
     */
    @Unique private Set<Set<BlockPos>> fw$edges;
    /**
     * Union-find links, where a position with no key is its own root.
     */
    @Unique private Map<BlockPos, BlockPos> fw$roots;
    /**
     * Cached routes keyed by endpoint face, holding each meter with the direction fluid leaves it.
     */
    @Unique private Map<BlockFace, List<Pair<FlowMeterBlockEntity, Direction>>> fw$routes;
    @Unique private BlockFace fw$endpoint;
    @Unique private boolean fw$cycle;

    @Unique
    private void fw$init() {
        // All maps are created together, so testing one is enough.
        if (fw$parents != null) return;
        fw$parents = new HashMap<>();
        fw$meters = new HashMap<>();
        fw$edges = new HashSet<>();
        fw$roots = new HashMap<>();
        fw$routes = new HashMap<>();
    }

    @Inject(method = "reset", at = @At("RETURN"))
    private void fw$reset(CallbackInfo ci) {
        fw$init();
        fw$parents.clear();
        fw$meters.clear();
        fw$edges.clear();
        fw$roots.clear();
        fw$routes.clear();
        fw$endpoint = null;
        fw$cycle = false;
    }

    @Inject(method = "getFluidTransfer", at = @At("RETURN"))
    private void fw$discover(BlockPos pos, CallbackInfoReturnable<FluidTransportBehaviour> cir) {
        fw$init();
        // put returns the previous entry, so only a new or different block entity at the position
        // clears the cached routes.
        if (cir.getReturnValue() != null && cir.getReturnValue().blockEntity instanceof FlowMeterBlockEntity be
                && fw$meters.put(pos.immutable(), be) != be)
            fw$routes.clear();
    }

    @Inject(method = "get", at = @At("RETURN"))
    private void fw$edge(BlockFace face, CallbackInfoReturnable<PipeConnection> cir) {
        PipeConnection pc = cir.getReturnValue();
        // hasFlow guards the orElseThrow below, which would throw on an empty flow.
        if (pc == null || !pc.hasFlow()) return;
        PipeConnection.Flow flow = ((RestrictorPipeAccessor) pc).fluidworks$restrictionFlow().orElseThrow();
        if (!flow.complete || flow.inbound) return;

        BlockPos a = face.getPos();
        BlockPos b = face.getConnectedPos();
        if (!world.isLoaded(b)) return;
        FluidTransportBehaviour next = FluidPropagator.getPipe(world, b);
        // The connected block must be a pipe that can carry flow back toward this
        // face.
        if (next == null || !next.canHaveFlowToward(world.getBlockState(b), face.getFace().getOpposite())) return;
        fw$init();
        // add returns false for a known edge, so only new edges clear the routes
        // and touch the union-find. Joining two positions that already share a
        // root is a loop. For example, with edges A-B and B-C, adding C-A finds
        // both roots equal to C and sets the cycle flag.
        if (fw$edges.add(Set.of(a.immutable(), b.immutable())))
        {
            fw$routes.clear();
            BlockPos ra = fw$root(a), rb = fw$root(b);
            if (ra.equals(rb))
                fw$cycle = true;
            else
                fw$roots.put(ra, rb);
        }
    }

    @Unique
    private BlockPos fw$root(BlockPos p) {
        // Finds the root first, then points every position on the path straight at it. With A
        // linked to B and B linked to C, root(A) returns C and leaves both A and B linked to C.
        BlockPos root = p;
        while (fw$roots.containsKey(root)) root = fw$roots.get(root);
        while (!p.equals(root) && fw$roots.containsKey(p)) {
            BlockPos next = fw$roots.get(p);
            fw$roots.put(p, root);
            p = next;
        }
        return root;
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Ljava/util/List;add(Ljava/lang/Object;)Z"))
    private boolean fw$queue(List list, Object value) {
        boolean result = list.add(value);
        if (value instanceof BlockFace child) {
            fw$init();
            // The start gets no parent, which ends route walks. A later queue of the same block
            // overwrites its parent.
            if (!child.getPos().equals(start.getPos()))
                fw$parents.put(child.getPos().immutable(), child);
            fw$routes.clear();
        }
        return result;
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/fluids/FlowSource;provideHandler()Lcom/simibubi/create/foundation/ICapabilityProvider;"))
    private ICapabilityProvider<IFluidHandler> fw$target(FlowSource source) {
        // It is cleared first, so a lookup with no meters or no matching target credits nobody
        // instead of the previous target's path.
        fw$endpoint = null;
        if (fw$meters == null || fw$meters.isEmpty()) return source.provideHandler();
        for (Pair<BlockFace, FlowSource> target : targets) {
            // Sources are matched by identity.
            if (target.getSecond() != source) continue;
            fw$endpoint = target.getFirst();
            break;
        }
        return source.provideHandler();
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/fluids/capability/IFluidHandler;fill(Lnet/neoforged/neoforge/fluids/FluidStack;Lnet/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction;)I"))
    private int fw$fill(IFluidHandler handler, FluidStack fluid, IFluidHandler.FluidAction action) {
        int accepted = handler.fill(fluid, action);
        // Only executed fills that moved fluid to a known endpoint are credited.
        if (!action.execute() || accepted <= 0 || fw$endpoint == null) return accepted;
        // A cycle makes every path unreliable, so all meters are marked ambiguous instead.
        if (fw$cycle) {
            fw$meters.values().forEach(FlowMeterBlockEntity::ambiguous);
            return accepted;
        }
        List<Pair<FlowMeterBlockEntity, Direction>> route = fw$routes.computeIfAbsent(fw$endpoint, this::fw$route);
        for (int i = 0; i < route.size(); i++) {
            Pair<FlowMeterBlockEntity, Direction> entry = route.get(i);
            FlowMeterBlockEntity meter = entry.getFirst();
            // A stale meter is swapped for whatever flow meter now stands at its position,
            // updating the cache and the map so the lookup happens once. If none is loaded there,
            // that meter is skipped.
            if (meter.isRemoved() || meter.isChunkUnloaded()) {
                BlockPos pos = meter.getBlockPos();
                if (!world.isLoaded(pos) || !(world.getBlockEntity(pos) instanceof FlowMeterBlockEntity replacement)) continue;
                meter = replacement;
                fw$meters.put(pos.immutable(), replacement);
                route.set(i, Pair.of(replacement, entry.getSecond()));
            }
            // Credit goes only when the meter's axis matches the exit direction's axis, so an
            // X-axis meter counts EAST or WEST but not UP.
            if (meter.getBlockState().getValue(FlowMeterBlock.AXIS) == entry.getSecond().getAxis())
                meter.observe(accepted, fluid, entry.getSecond());
        }
        return accepted;
    }

    @Unique
    private List<Pair<FlowMeterBlockEntity, Direction>> fw$route(BlockFace endpoint) {
        // Walks from the endpoint toward start and records each meter with the direction fluid
        // leaves its block. For example, if block C at (1,0,0) has the stored face (C, WEST), the
        // walk moves to (0,0,0) with EAST as the exit direction.
        List<Pair<FlowMeterBlockEntity, Direction>> route = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        BlockPos pos = endpoint.getPos();
        Direction out = endpoint.getFace();
        while (seen.add(pos)) {
            FlowMeterBlockEntity meter = fw$meters.get(pos);
            if (meter != null) route.add(Pair.of(meter, out));
            // Reaching start returns the route in order from the endpoint to start.
            if (pos.equals(start.getPos())) return route;
            BlockFace parent = fw$parents.get(pos);
            // A missing parent means the path is broken, so every meter is marked ambiguous and an
            // empty route is cached.
            if (parent == null) {
                fw$meters.values().forEach(FlowMeterBlockEntity::ambiguous);
                return List.of();
            }
            pos = parent.getConnectedPos();
            out = parent.getFace().getOpposite();
        }
        // seen.add fails on a revisited block, so a looping parent chain is handled like a broken
        // one.
        fw$meters.values().forEach(FlowMeterBlockEntity::ambiguous);
        return List.of();
    }
}
