/*
 * Pure helpers for junction heads: a volume-weighted average and a conversion from head to flow,
 * both treating negative inputs as zero.
 */
package com.lorvivik.fluidworks;

/** Mixed-head accounting for fluid junctions. */
public final class JunctionFlow {
    private JunctionFlow() {
    }

    public static double blend(double oldHead, int oldAmount, double incomingHead, int incomingAmount) {
        if (incomingAmount <= 0) return Math.max(0.0d, oldHead);
        return (Math.max(0.0d, oldHead) * Math.max(0, oldAmount) + Math.max(0.0d, incomingHead)
                * incomingAmount) / ((double) Math.max(0, oldAmount) + incomingAmount);
    }

    public static int capacity(double head, double flowPerHead, int cap) {
        // Head 1.75 × 40 floors to 70. Head 5 × 40 = 200, which a cap of 100 limits to 100.
        return (int) Math.min(Math.max(0, cap), Math.max(0.0d, Math.floor(head * flowPerHead)));
    }
}
