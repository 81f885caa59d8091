/*
 * Nozzle patterns, each expanding into launch directions given as side, up and forward weights.
 * They are stored by lowercase id, with JET as the fallback, and chosen by ordinal in settings.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum FountainPattern {
    JET("Jet"),
    BELL("Bell"),
    FAN("Fan"),
    RING("Ring");

    public record Launch(double x, double y, double z) {
    }

    public final String label;

    FountainPattern(String label) {
        this.label = label;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Cycles in declaration order, so RING wraps back to JET.
     */
    public FountainPattern next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static FountainPattern byId(String id) {
        for (FountainPattern p : values())
            if (p.id().equals(id))
                return p;
        return JET;
    }

    public static boolean valid(int index) {
        return index >= 0 && index < values().length;
    }

    /**
     * JET gives a centre jet plus six rays offset by 0.06 that turn slowly with ticks. BELL gives
     * 24 rays on a 55-degree cone and RING gives 16 on a 22-degree cone. FAN gives 9 rays from -35
     * to +35 degrees in steps of 8.75. A non-finite tick count is treated as 0, and the returned
     * list is unmodifiable.
     */
    public List<Launch> launches(double ticks) {
        if (!Double.isFinite(ticks))
            ticks = 0;
        ArrayList<Launch> out = new ArrayList<>();
        switch (this) {
            case JET -> {
                out.add(new Launch(0, 0, 1));
                for (int i = 0; i < 6; i++) {
                    double a = i * Math.PI / 3 + ticks * 0.012;
                    out.add(new Launch(0.06 * Math.cos(a), 0.06 * Math.sin(a), 0.96));
                }
            }
            case BELL, RING -> {
                int count = this == BELL ? 24 : 16;
                double a = Math.toRadians(this == BELL ? 55 : 22);
                for (int i = 0; i < count; i++) {
                    double phase = Math.PI * 2 * i / count;
                    out.add(new Launch(Math.sin(a) * Math.cos(phase), Math.sin(a) * Math.sin(phase), Math.cos(a)));
                }
            }
            case FAN -> {
                for (int i = 0; i < 9; i++) {
                    double a = Math.toRadians(-35 + i * 8.75);
                    out.add(new Launch(Math.sin(a), 0, Math.cos(a)));
                }
            }
        }
        return List.copyOf(out);
    }
}
