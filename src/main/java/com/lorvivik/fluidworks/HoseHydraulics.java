/*
 * Decides whether a hose can push fluid and how fast. Pumped head plus the inlet's height above
 * the outlet, minus length times friction, gives the driving head.
 */
package com.lorvivik.fluidworks;

public final class HoseHydraulics {
    public record Result(double head, int rate, boolean canPrime, String status) {}

    public static Result calculate(double suppliedHead, double assistHead, double inletY, double outletY,
                                   double crestY, double length, boolean primed, double friction,
                                   double flowPerHead, int cap) {
        double loss = Math.max(0, length) * Math.max(0, friction);
        double pumpedHead = Math.max(0, suppliedHead) + Math.max(0, assistHead);
        double head = pumpedHead + inletY - outletY - loss;
        // Priming succeeds if the hose is already primed, the crest is at most 0.05 above the
        // inlet, or the pumped head can lift to the crest and cover the loss.
        boolean canPrime = primed || crestY <= inletY + 0.05
                || pumpedHead >= crestY - inletY + loss;
        // Head 2.5 with flowPerHead 40 gives floor(100), which a cap of 80 cuts to 80.
        int rate = canPrime && head > 0 ? (int) Math.min(cap, Math.floor(head * Math.max(0, flowPerHead))) : 0;
        return new Result(head, rate, canPrime, !canPrime ? "Cannot prime over crest" : rate <= 0 ? "Insufficient pressure" : "Flowing");
    }
}
