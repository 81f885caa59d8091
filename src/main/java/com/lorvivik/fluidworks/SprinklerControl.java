/*
 * Static helpers for sprinkler settings and physics: clamping aim to ±60°, the redstone rule,
 * pressure, spray strength and range, the aim vector and the facing remap. Budget turns a
 * per-second demand into whole millibuckets per tick.
 */
package com.lorvivik.fluidworks;

public final class SprinklerControl {
	public static final int AIM_LIMIT = 60;

	private SprinklerControl() {}
	/**
	 * Wraps into [-180, 180) before clamping: 300 becomes floorMod(480, 360) - 180 = 120, then
	 * clamps to 60.
	 */
	public static int boundedYaw(int degrees) { int value = Math.floorMod(degrees + 180, 360) - 180; return Math.clamp(value, -AIM_LIMIT, AIM_LIMIT); }
	public static int boundedTilt(int degrees) { return Math.clamp(degrees, -AIM_LIMIT, AIM_LIMIT); }

	public static boolean validSettings(int yaw, int tilt, int strength, int redstone) {
		return yaw >= -AIM_LIMIT && yaw <= AIM_LIMIT && tilt >= -AIM_LIMIT && tilt <= AIM_LIMIT && strength >= 0 && strength <= 100 && redstone >= 0 && redstone <= 2;
	}
	/**
	 * Manual off always disables. Mode 1 runs only when unpowered, mode 2 only when powered, and
	 * any other mode ignores the signal.
	 */
	public static boolean enabled(boolean manual, int redstoneMode, boolean powered) { if (!manual) return false; return switch (redstoneMode) { case 1 -> !powered; case 2 -> powered; default -> true; }; }
	public static double pressureFactor(double supplyRpm) { return Math.clamp(supplyRpm / 256.0, 0, 1); }
	public static double strength(double rate, double maximum) { return maximum <= 0 ? 0 : Math.clamp(rate / maximum, 0, 1); }
	/**
	 * Range grows with the square root of strength, so half strength gives about 0.71 of base.
	 */
	public static double range(double base, double strength) { return base * Math.sqrt(Math.clamp(strength, 0, 1)); }
	/**
	 * Yaw 0 with tilt 0 points along -Z, and positive tilt raises Y.
	 */
	public static double[] direction(double yawDegrees, double tiltDegrees) { double yaw = Math.toRadians(yawDegrees), tilt = Math.toRadians(tiltDegrees); return new double[] { -Math.sin(yaw) * Math.cos(tilt), Math.sin(tilt), -Math.cos(yaw) * Math.cos(tilt) }; }
	/**
	 * Remaps a local vector for the named facing; names not listed, such as north, leave it
	 * unchanged.
	 */
	public static double[] mount(String facing, double x, double y, double z) { return switch (facing) { case "south" -> new double[] { -x, y, -z }; case "east" -> new double[] { -z, y, x }; case "west" -> new double[] { z, y, -x }; case "up" -> new double[] { x, -z, y }; case "down" -> new double[] { x, z, -y }; default -> new double[] { x, y, z }; }; }

	public static final class Budget {
		private double fraction;
		/**
		 * Fractions carry across ticks: 30 mB/s is 1.5 per tick, giving 1, 2, 1, 2. Invalid demand
		 * or an empty tank clears the carry. If more is owed than is available, the carry is
		 * dropped and only the available amount is returned.
		 */
		public int demand(double amountPerSecond, int available) {
			if (!Double.isFinite(amountPerSecond) || amountPerSecond <= 0 || available <= 0) { fraction = 0; return 0; }
			fraction += amountPerSecond / 20.0; int whole = (int) Math.floor(fraction); fraction -= whole;
			if (whole > available) fraction = 0;
			return Math.min(whole, available);
		}
		public void reset() { fraction = 0; }
	}
}
