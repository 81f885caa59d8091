/*
 * Stateless helpers for regulators. regulate builds a limited HoseHydraulics.Result, while
 * nativeRate and needle turn a head into a rate or a gauge fraction.
 */
package com.lorvivik.fluidworks;

/** Shared acceptance and display rules for pressure-regulating pipe equipment. */
public final class PressureControl {
    /** Gauge normalisation range only; it is not an upper flow cap. */
    public static final int MAX_HEAD = 64;
    private PressureControl() {}

    /** One regulator stage can only limit; it never adds differential pressure. */
    public static double cap(double incoming, double requested) {
        // Negative inputs count as zero, so cap(-2, 5) is 0 and cap(10, 4) is 4.
        return Math.min(Math.max(0, incoming), Math.max(0, requested));
    }

    public static int nativeRate(double head, double rpmPerHead) {
        if (head <= 0 || rpmPerHead <= 0) return 0;
        // Head 3 with rpmPerHead 5 gives floor(7.5) = 7. Any positive product below 2 still yields
        // 1.
        return (int)Math.max(1, Math.min(Integer.MAX_VALUE, Math.floor(head * rpmPerHead / 2)));
    }

    /** Limits the upstream head and rate; it never boosts them. */
    public static HoseHydraulics.Result regulate(HoseHydraulics.Result incoming, double requested, double rpmPerHead) {
        double head = cap(incoming.head(), requested);
        // The rate is limited to floor(head times rpmPerHead) and drops to 0 when priming is
        // impossible. The closed status appears only for a zero rate with requested at or below 0.
        int rate = incoming.canPrime() ? (int)Math.min(incoming.rate(), Math.floor(head * Math.max(0, rpmPerHead))) : 0;
        return new HoseHydraulics.Result(head, rate, incoming.canPrime(), rate > 0 ? incoming.status() : requested <= 0 ? "Pressure regulator closed" : incoming.status());
    }

    /**
     * A head of 32 maps to 0.5, and heads above 64 stay at 1.
     */
    public static float needle(double head) {return (float)Math.clamp(head / MAX_HEAD, 0, 1);}
}
