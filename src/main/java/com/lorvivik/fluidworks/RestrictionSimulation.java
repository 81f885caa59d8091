/*
 * Shares the flow restrictors' per-tick caps among the simulated fills of one fluid network tick.
 * Simulated fills leave the restrictors' real budgets untouched, so without this every target
 * behind the same restrictor would be promised its whole cap. Each restrictor's remaining
 * allowance is read once, the first time a route through it is simulated, and every simulated
 * acceptance along a route is taken off that snapshot. A fresh instance is made for every tick.
 */
package com.lorvivik.fluidworks;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Keyed by restrictor identity; owner is the fill handler asking, and every owner draws on the
 * same remaining amounts because their routes can share restrictors.
 */
public final class RestrictionSimulation<T> {
    /**
     * What each restrictor still allows in this simulation: its allowance when first seen, less
     * everything accepted through it since.
     */
    private final Map<T, Integer> remaining = new IdentityHashMap<>();

    public int allowance(Object owner, List<T> route, int requested, ToIntFunction<? super T> capacity) {
        // The tightest restrictor on the route decides. For example, a request of 100 through
        // restrictors with 60 and 40 left gives 40; nothing left anywhere gives 0.
        int allowed = requested;
        for (T valve : route)
            allowed = Math.min(allowed, remaining.computeIfAbsent(valve, capacity::applyAsInt));
        return Math.max(0, allowed);
    }

    public void accepted(Object owner, List<T> route, int amount) {
        // Non-positive amounts change nothing, as with the restrictors' own accepted.
        if (amount <= 0) return;
        // Taken off every restrictor on the route, so later routes through any of them see less.
        for (T valve : route)
            remaining.merge(valve, -amount, Integer::sum);
    }
}
