/*
 * Gives the lit part of one trail segment for a moving droplet, with a phase that repeats every 5
 * time units and a tail that shrinks on longer segments. Non-finite input or near-zero length
 * yields an empty span.
 */
package com.lorvivik.fluidworks;

public final class FountainDroplets {
    public record Span(double start, double end) {
        public boolean visible() {
            return end > start;
        }
    }

    private FountainDroplets() {
    }

    public static Span span(int segment, double time, double offset, double length) {
        if (!Double.isFinite(time) || !Double.isFinite(offset)
                || !Double.isFinite(length) || length <= 0.0000001)
            return new Span(0, 0);
        double phase = (time + offset - segment) % 5.0;
        if (phase < 0)
            phase += 5.0;
        // With length 0.6 the tail is 0.4, so phase 0.5 lights 0.1..0.5, while phase 3.3 clamps to
        // an empty span.
        double tail = Math.min(0.8, 0.24 / length), start = Math.max(0, phase - tail), end = Math.min(1, phase);
        return end > start ? new Span(start, end) : new Span(0, 0);
    }
}
