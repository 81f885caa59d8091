/*
 * Caps the total handed over per game tick across any number of calls.
 */
package com.lorvivik.fluidworks;

/** An amount that may be handed over per game tick in aggregate, reset when the tick changes. */
public final class TransferBudget {
    private long tick = Long.MIN_VALUE;
    private int used;

    public int allowance(long now, int maximum, int offered) {
        if (now != tick) {
            tick = now;
            used = 0;
        }
        // Callers ask allowance, then report what was taken; maximum 100, used 70 and offered 50
        // give 30.
        return Math.max(0, Math.min(offered, maximum - used));
    }

    public void accepted(int amount) {
        if (amount > 0) used = (int) Math.min(Integer.MAX_VALUE, (long) used + amount);
    }
}
