/*
 * Declares the mod's config spec in a static block. It covers hose length and guide limits, the
 * transfer rate cap, pipe search ranges, pressure and flow constants based on head, pump
 * multipliers, and sprinkler toggles, each value with a default, minimum and maximum.
 */
package com.lorvivik.fluidworks;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class FluidworksConfig {

	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.IntValue MAX_LENGTH;
	public static final ModConfigSpec.IntValue MAX_GUIDES;
	public static final ModConfigSpec.IntValue TRANSFER;
	public static final ModConfigSpec.IntValue OUTLET_RANGE;
	public static final ModConfigSpec.IntValue NETWORK_NODES;
	public static final ModConfigSpec.DoubleValue RPM_PER_HEAD;
	public static final ModConfigSpec.DoubleValue FRICTION;
	public static final ModConfigSpec.DoubleValue FLOW_PER_HEAD;
	public static final ModConfigSpec.DoubleValue PUMP_MULTIPLIER;
	public static final ModConfigSpec.DoubleValue PUMP_STRESS;
	public static final ModConfigSpec.BooleanValue GRAVITY;
	public static final ModConfigSpec.BooleanValue SPRINKLER_GROWTH;
	public static final ModConfigSpec.BooleanValue SPRINKLER_CAULDRONS;
	public static final ModConfigSpec.IntValue SPRINKLER_SCAN;

	static {
		// Values take their place in the spec in the order they are defined; build runs last so
		// that every value is part of SPEC.
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		MAX_LENGTH = builder.defineInRange("maximumLength", 64, 2, 256);
		MAX_GUIDES = builder.defineInRange("maximumGuides", 16, 0, 32);
		TRANSFER = builder.comment("Aggregate hose rate cap, mB/t. Older configurations may retain their previous 250 limit.")
			.defineInRange("transferPerTick", 1000, 1, 4000);
		OUTLET_RANGE = builder.comment("Maximum ordinary pipe steps explored at either hose terminal.")
			.defineInRange("terminalPipeRange", 32, 1, 128);
		NETWORK_NODES = builder.defineInRange("maximumSearchNodes", 256, 16, 1024);
		// At the default of 8 per block, 3 blocks of head give 24 pressure units.
		RPM_PER_HEAD = builder.comment("Create fluid pressure units per block of head.")
			.defineInRange("rpmPerBlockHead", 8., 1., 256.);
		// At the default of 0.025, a route of 40 blocks uses one whole block of head.
		FRICTION = builder.comment("Head consumed per routed hose / terminal pipe block.")
			.defineInRange("headLossPerBlock", 0.025, 0., 2.);
		// At the default of 16, 2 blocks of remaining head allow 32 mB/t.
		FLOW_PER_HEAD = builder.comment("mB/t per block of remaining head.")
			.defineInRange("flowPerBlockHead", 16., 1., 256.);
		GRAVITY = builder.define("gravityFlow", true);
		PUMP_MULTIPLIER = builder.comment("High-flow pump pressure / native throughput multiplier at the same shaft RPM.")
			.defineInRange("highPressureMultiplier", 4., 1., 16.);
		// At the default of 12, a pump turning at 32 RPM has an impact of 384, three times the
		// normal pump's 128.
		PUMP_STRESS = builder.comment("High-flow pump stress impact per RPM; normal Create pump impact is 4.")
			.defineInRange("highPressureStressImpact", 12., 4., 64.);
		SPRINKLER_GROWTH = builder.define("sprinklerCropGrowth", true);
		SPRINKLER_CAULDRONS = builder.define("sprinklerCauldronFilling", true);
		SPRINKLER_SCAN = builder.defineInRange("sprinklerBlockChecksPerSecond", 64, 8, 256);
		SPEC = builder.build();
	}
}
