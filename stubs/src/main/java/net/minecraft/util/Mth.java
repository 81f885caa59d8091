// Stand-in for Minecraft's Mth: small maths helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;
    private Mth() {}

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    /**
     * Exact here; Minecraft's Mth.sin and Mth.cos read a precomputed table, so the game's results
     * can differ slightly.
     */
    public static float sin(float r) { return (float) Math.sin(r); }
    public static float cos(float r) { return (float) Math.cos(r); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }
    public static float square(float v) { return v * v; }
    public static double square(double v) { return v * v; }
    public static double frac(double v) { return v - Math.floor(v); }
    public static float frac(float v) { return v - (float) Math.floor(v); }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < 1e-5; }
    public static boolean equal(float a, float b) { return Math.abs(b - a) < 1e-5f; }
    public static float wrapDegrees(float deg) { float d = deg % 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
    public static double wrapDegrees(double deg) { double d = deg % 360d; if (d >= 180d) d -= 360d; if (d < -180d) d += 360d; return d; }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static double clampedLerp(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static int positiveModulo(int v, int m) { return Math.floorMod(v, m); }
    public static float positiveModulo(float v, float m) { return (v % m + m) % m; }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
}
