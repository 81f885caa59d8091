/*
 * Finds fluid handlers reachable from a spigot through Create pipes in the same motion space, then
 * checks, throttles and reports transfers along those routes. targets() runs a breadth-first
 * search from the block behind the spigot and caches the result for ten game ticks. valid(),
 * allowance(), accepted(), observe() and handler() then work on a returned Target. valid() reads
 * the origin cached by targets(), so targets() must run first. The static pumpHead() and
 * pressure() turn pump speed or pipe pressure into head by dividing by RPM_PER_HEAD.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.FluidPropagator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Shared traversal for real motion-space hoses and physical Create connections. */
public final class HosePipeNetwork {

/**
 * One pipe block on a route: in is the face the search entered through, and out is the face it
 * left by.
 */
public record Step(BlockPos pos, Direction in, Direction out) {}
/**
 * A block exposing a fluid handler on face, reached through path; distance always equals
 * path.size(), since each queued hop adds one step and one unit.
 */
public record Target(BlockPos pos, Direction face, List<Step> path, int distance) {}
/**
 * A queued search node; incoming is the face of pos that points back toward the block the search
 * came from, so the first visit uses the spigot's FACING.
 */
private record Visit(BlockPos pos, Direction incoming, List<Step> path, int distance) {}
/**
 * Dedup key, so a handler face reached by several routes is listed once, keeping the first and
 * shortest route.
 */
private record Endpoint(BlockPos pos, Direction face) {}
/**
 * Cache key and result of the last targets() call: origin, facing and mode must all match and game
 * time must be below expires. valid() sets expires to Long.MIN_VALUE to force a rebuild.
 */
private long expires = Long.MIN_VALUE;
private boolean sourceMode;
private Direction cachedFacing;
private BlockPos cachedOrigin;
private List<Target> targets = List.of();
public List<Target> targets(Level world, SpigotBlockEntity endpoint, boolean sources) {
    // A coupled spigot that is not a pipe port has no pipe targets.
    if (endpoint.coupler() != null && !endpoint.pipePort) return List.of();
    if (world.getGameTime() < expires && sourceMode == sources
            && endpoint.getBlockPos().equals(cachedOrigin) && cachedFacing == endpoint.getBlockState().getValue(SpigotBlock.FACING)) return targets;
    cachedOrigin = endpoint.getBlockPos().immutable();
    cachedFacing = endpoint.getBlockState().getValue(SpigotBlock.FACING);
    sourceMode = sources;
    // The result is reused for ten ticks: one built at game time 100 serves through 109 and is
    // rebuilt at 110.
    expires = world.getGameTime() + 10;
    var start = endpoint.getBlockState().getValue(SpigotBlock.FACING);
    var queue = new ArrayDeque<Visit>();
    queue.add(new Visit(endpoint.getBlockPos().relative(start.getOpposite()), start, List.of(), 0));
    // Visits are tracked per position and entry face, so a block can be crossed again from another
    // side; the tracker is built with the NETWORK_NODES config value.
    var seen = new PipeSearchVisits<BlockPos, Direction>(FluidworksConfig.NETWORK_NODES.get());
    var found = new ArrayList<Target>();
    var destinations = new HashSet<Endpoint>();
    while (!queue.isEmpty()) {
        var visit = queue.removeFirst();
        // Skips hops past OUTLET_RANGE, unloaded blocks, blocks in another motion space, any block
        // already on this route, pairs the tracker rejects, other spigots and closed shutoff
        // valves.
        if (visit.distance > FluidworksConfig.OUTLET_RANGE.get() || !world.hasChunkAt(visit.pos)
                || !MotionSpace.same(world, endpoint.getBlockPos(), visit.pos)
                || visit.path.stream().anyMatch(step -> step.pos.equals(visit.pos))
                || !seen.enter(visit.pos, visit.incoming) || world.getBlockEntity(visit.pos) instanceof SpigotBlockEntity
                || (world.getBlockEntity(visit.pos) instanceof ShutoffValveBlockEntity valve && !valve.open())) continue;
        var pipe = FluidPropagator.getPipe(world, visit.pos);
        if (pipe == null) {
            // A non-pipe block is a target only if it offers a fluid handler on the face reached;
            // the queue is first-in first-out, so found stays in order of rising distance.
            if (world.getCapability(Capabilities.FluidHandler.BLOCK, visit.pos, visit.incoming) != null
                    && destinations.add(new Endpoint(visit.pos, visit.incoming)))
                found.add(new Target(visit.pos, visit.incoming, visit.path, visit.distance));
            continue;
        }
        var state = world.getBlockState(visit.pos);
        // The pipe must accept flow on the entry side before any exit is tried.
        if (!pipe.canHaveFlowToward(state, visit.incoming)) continue;
        for (var out : Direction.values()) {
            // A check valve passes one way only: its back must face the exit side when collecting
            // sources and the entry side when collecting outlets.
            if (out == visit.incoming || !pipe.canHaveFlowToward(state, out)
                    || (world.getBlockEntity(visit.pos) instanceof CheckValveBlockEntity
                            && state.getValue(CheckValveBlock.FACING).getOpposite() != (sources ? out : visit.incoming))) continue;
            // A spinning pump passes only in its pumping sense: its FACING must match the entry
            // side for sources or the exit side for outlets. A stopped pump passes either way.
            if (world.getBlockEntity(visit.pos) instanceof com.simibubi.create.content.fluids.pump.PumpBlockEntity pump
                    && Math.abs(pump.getSpeed()) > 0
                    && (sources ? visit.incoming : out) != state.getValue(com.simibubi.create.content.fluids.pump.PumpBlock.FACING)) continue;
            // Each branch gets its own copied path, so sibling branches never share step lists.
            var path = new ArrayList<Step>(visit.path);
            path.add(new Step(visit.pos, visit.incoming, out));
            queue.addLast(new Visit(visit.pos.relative(out), out.getOpposite(), List.copyOf(path), visit.distance + 1));
        }
    }
    targets = List.copyOf(found);
    return targets;
}
/**
 * Rechecks a cached target against the live world before fluid moves. A pipe that is gone, no
 * longer connects or refuses this fluid resets expires so the next targets() call rebuilds.
 * Unloaded, other-space or pump mismatches just return false.
 */
public boolean valid(Level world, Target target, FluidStack fluid, boolean source) {
    if (!world.hasChunkAt(target.pos) || cachedOrigin == null || !MotionSpace.same(world, cachedOrigin, target.pos)) return false;
    for (var step : target.path) {
        if (!world.hasChunkAt(step.pos) || !MotionSpace.same(world, cachedOrigin, step.pos)) return false;
        var pipe = FluidPropagator.getPipe(world, step.pos);
        var state = world.getBlockState(step.pos);
        if (pipe == null || !pipe.canHaveFlowToward(state, step.in) || !pipe.canHaveFlowToward(state, step.out)
                || !pipe.canPullFluidFrom(fluid, state, source ? step.out : step.in)) {
            expires = Long.MIN_VALUE;
            return false;
        }
        // Same pump rule as the search, with step.in for sources and step.out for outlets.
        if (world.getBlockEntity(step.pos) instanceof com.simibubi.create.content.fluids.pump.PumpBlockEntity pump
                && Math.abs(pump.getSpeed()) > 0
                && state.getValue(com.simibubi.create.content.fluids.pump.PumpBlock.FACING) != (source ? step.in : step.out)) return false;
    }
    return true;
}
/**
 * Passes the offered amount through every flow restrictor on the route, each seeing the amount
 * already cut by those before it, so the result never exceeds offered. Any unloaded step gives 0.
 */
public int allowance(Level world, Target target, int offered) {
    int allowed = offered;
    for (var step : target.path()) {
        if (!world.hasChunkAt(step.pos())) return 0;
        if (world.getBlockEntity(step.pos()) instanceof FlowRestrictorBlockEntity valve)
            allowed = Math.min(allowed, valve.allowance(allowed));
    }
    return allowed;
}
public void accepted(Level world, Target target, int amount) {
    if (amount <= 0) return;
    // Positions are deduplicated, so each restrictor is charged once per transfer.
    var seen = new HashSet<BlockPos>();
    for (var step : target.path())
        if (seen.add(step.pos()) && world.hasChunkAt(step.pos())
                && world.getBlockEntity(step.pos()) instanceof FlowRestrictorBlockEntity valve) valve.accepted(amount);
}
public IFluidHandler handler(Level world, Target target) { return world.hasChunkAt(target.pos) ? world.getCapability(Capabilities.FluidHandler.BLOCK, target.pos, target.face) : null; }
public static double regulatedHead(Level world, Target target, double head, boolean source) {
    for (var step : target.path()) if (world.hasChunkAt(step.pos()) && world.getBlockEntity(step.pos()) instanceof PressureRegulatorBlockEntity regulator) head = regulator.limit(head);
    return head; }
/**
 * Walks from the supplying end (the target for sources, the spigot for outlets): each regulator
 * passes on its limited head, and each gauge reads the head that reaches it.
 */
public void observePressure(Level world, Target target, double head, boolean source) {
    for (var step : source ? target.path().reversed() : target.path()) if (world.hasChunkAt(step.pos())) {
        var be = world.getBlockEntity(step.pos());
        if (be instanceof PressureRegulatorBlockEntity regulator) regulator.observed = head = regulator.limit(head);
        else if (be instanceof PressureGaugeBlockEntity gauge) gauge.observed = head; } }
/**
 * Reports a completed transfer. Fluid detectors are told the fluid. Flow meters get the amount,
 * the fluid and the step's entry side for sources or exit side for outlets.
 */
public void observe(Level world, Target target, int amount, FluidStack fluid, boolean source) {
    if (amount > 0) for (var step : target.path())
        if (world.hasChunkAt(step.pos()) && world.getBlockEntity(step.pos()) instanceof FluidDetectorBlockEntity detector) detector.transferredFluid(fluid);
    if (amount <= 0) return;
    for (var step : target.path) {
        var be = world.getBlockEntity(step.pos);
        var direction = source ? step.in : step.out;
        if (be instanceof FlowMeterBlockEntity meter) meter.observe(amount, fluid, direction);
        else if (world.getBlockState(step.pos).is(BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("createflowmeter", "flow_meter")))) {
            // The external flow meter is called by reflection on observe(int, FluidStack,
            // Direction); if that method is absent, the call is skipped.
            try { be.getClass().getMethod("observe", int.class, FluidStack.class, Direction.class).invoke(be, amount, fluid, direction); } catch (ReflectiveOperationException ignored) {}
        }
    }
}
public static double pumpHead(com.simibubi.create.content.fluids.pump.PumpBlockEntity pump) {
    // Example: with RPM_PER_HEAD at 16, a plain pump at -64 rpm gives 64 * 1 / 16 = 4; a high
    // pressure pump scales this by PUMP_MULTIPLIER.
    double multiplier = pump instanceof HighPressurePumpBlockEntity ? FluidworksConfig.PUMP_MULTIPLIER.get() : 1;
    return Math.abs(pump.getSpeed()) * multiplier / FluidworksConfig.RPM_PER_HEAD.get(); }
public static double pressure(Level world, SpigotBlockEntity endpoint, boolean pushing) {
    if (world == null || endpoint == null) return 0;
    // A coupler fed by hose only supplies, using its relayed head clamped to zero or above.
    if (endpoint.coupler() != null && !endpoint.pipePort) return pushing ? Math.max(0, endpoint.relaySupplyHead) : 0;
    var face = endpoint.getBlockState().getValue(SpigotBlock.FACING); var pos = endpoint.getBlockPos().relative(face.getOpposite());
    if (!world.hasChunkAt(pos)) return 0;
    if (world.getBlockEntity(pos) instanceof com.simibubi.create.content.fluids.pump.PumpBlockEntity pump) {
        // A pump directly behind the spigot and facing the same way pushes toward it; its head
        // counts only for the matching direction.
        boolean delivers = pump.getBlockState().getValue(com.simibubi.create.content.fluids.pump.PumpBlock.FACING) == face;
        return delivers == pushing ? HosePipeNetwork.pumpHead(pump) : 0;
    }
    // Next comes a head reported by the spigot's connected pump, if any.
    var live = endpoint.connectedPumpHead(pushing); if (live != null) return live;
    var behaviour = FluidPropagator.getPipe(world, pos); if (behaviour == null || behaviour.interfaces == null) return 0;
    var connection = behaviour.getConnection(face); if (connection == null) return 0;
    // Otherwise the Create pipe connection on the spigot side is used: its second pressure value
    // for pushing, its first for pulling, clamped at zero and converted to head.
    float value = pushing ? connection.getPressure().getSecond() : connection.getPressure().getFirst();
    return Math.max(0, value) / FluidworksConfig.RPM_PER_HEAD.get();
}
}
