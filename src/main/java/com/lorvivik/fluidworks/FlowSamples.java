/*
 * Keeps a ring of per-tick fluid amounts, indexed by the tick modulo the capacity, and averages
 * them into a per-second rate. Each slot remembers its tick, so add overwrites stale slots and
 * rate skips them.
 */
package com.lorvivik.fluidworks;

import java.util.Arrays;

public final class FlowSamples {
    private final long[] ticks;
    private final long[] amounts;
    private final long[] signed;

    public FlowSamples(int capacity) {
        ticks = new long[capacity];
        amounts = new long[capacity];
        signed = new long[capacity];
        Arrays.fill(ticks, Long.MIN_VALUE);
    }

    public void add(long tick, int amount, int sign) {
        if (amount <= 0)
            return;
        // floorMod keeps the index non-negative even for negative ticks.
        int i = Math.floorMod(tick, ticks.length);
        // A slot belonging to an older tick is reset before reuse
        if (ticks[i] != tick) {
            ticks[i] = tick;
            amounts[i] = 0;
            signed[i] = 0;
        }
        amounts[i] += amount;
        signed[i] += (long) amount * sign;
    }

    // Average per second over the last ticks, excluding the current one
    public double rate(long now, int window, boolean net) {
        long sum = 0;
        int n = Math.min(window, ticks.length);
        for (int offset = 1; offset <= n; offset++) {
            long tick = now - offset;
            int i = Math.floorMod(tick, ticks.length);
            if (ticks[i] == tick)
                sum += net ? signed[i] : amounts[i];
        }
        // Scales by 20 ticks per second: 500 mB in each of 20 ticks gives 10000 * 20 / 20 = 10000
        // mB/s. Ticks with no sample count as zero.
        return sum * 20.0 / n;
    }

    public void clear() {
        // Only the ticks are reset; old amounts stay but no longer match a queried tick, and add
        // zeroes them when a slot is reused.
        Arrays.fill(ticks, Long.MIN_VALUE);
    }
}
