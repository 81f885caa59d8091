/*
 * Builds the meter config spec in a static block. Each define call fixes a key, its default and
 * its bounds, and build() runs last so that every value is part of SPEC.
 */
package com.lorvivik.fluidworks;

import net.neoforged.neoforge.common.ModConfigSpec;

/** User tuning for fluid meters. */
public final class MeterConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue AVERAGE_SECONDS;
    public static final ModConfigSpec.IntValue SYNC_TICKS;
    public static final ModConfigSpec.DoubleValue COMPARATOR_SCALE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // The default of 5 seconds is 100 ticks at the stated 20 TPS.
        AVERAGE_SECONDS = b.comment("Rolling average window in game seconds. Rates assume 20 TPS.")
                .defineInRange("averageSeconds", 5, 1, 60);
        SYNC_TICKS = b.comment("Client readout and needle synchronization interval.")
                .defineInRange("syncTicks", 5, 2, 40);
        COMPARATOR_SCALE = b.comment(
                "mB/s corresponding to comparator strength 15 and a full gauge. Zero disables comparator output.")
                .defineInRange("comparatorFullScale", 3000.0d, 0.0d, 1_000_000_000.0d);
        SPEC = b.build();
    }
}
