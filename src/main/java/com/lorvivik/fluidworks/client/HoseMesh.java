/*
 * Turns a polyline into tube geometry in two stages. First, build walks the points once, giving
 * each a cross-section frame and a running length. Then draw turns consecutive frames into
 * textured eight-sided tube pieces in an entity cutout, no-cull buffer. Each frame's side vector
 * is carried over from the previous point and only straightened against the new tangent, so the
 * tube does not twist where the path bends. Long segments are split, with interpolated frames, so
 * each piece's texture run stays short.
 */
package com.lorvivik.fluidworks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Builds and draws tube meshes along polyline centerlines. Every consecutive
 * point is connected by a straight eight-sided tube.
 */
public final class HoseMesh {
    /**
     * Public so callers can flush the render type that draw uses for non-copper hoses.
     */
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("create", "textures/block/hose.png");
    private static final ResourceLocation COPPER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("create", "textures/block/pipes.png");

    /** A cross-section frame with the cumulative distance along the centerline. */
    public record Ring(Vec3 center, Vec3 side, Vec3 up, double distance) {}

    /** Parallel-transports a stable circular cross-section along the discrete tube. */
    public static List<Ring> build(List<Vec3> skeleton) {
        List<Ring> rings = new ArrayList<>();
        Vec3 side = new Vec3(1, 0, 0);
        double distance = 0;
        // Worked example for (0,0,0), (0,1,0), (1,1,0): point 0 has tangent (0,1,0), side (1,0,0)
        // and up (0,0,-1); point 1 uses the central difference (1,1,0), normalized, and projecting
        // the old side gives (0.707,-0.707,0); distances run 0, 1, 2.
        for (int i = 0; i < skeleton.size(); i++) {
            Vec3 p = skeleton.get(i);
            Vec3 previous = skeleton.get(Math.max(0, i - 1));
            Vec3 next = skeleton.get(Math.min(skeleton.size() - 1, i + 1));
            // Central difference, one-sided at the ends; a single point or repeated points give no
            // direction and fall back to straight up.
            Vec3 tangent = next.subtract(previous).normalize();
            if (tangent.lengthSqr() < 1.0E-8) tangent = new Vec3(0, 1, 0);
            // Removes the tangent component from the previous side, so the frame turns as little
            // as possible.
            side = side.subtract(tangent.scale(side.dot(tangent)));
            // If the side lies along the tangent, a fresh perpendicular is made from whichever
            // axis is not nearly parallel to the tangent.
            if (side.lengthSqr() < 1.0E-8) side = tangent.cross(Math.abs(tangent.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0));
            side = side.normalize();
            Vec3 up = tangent.cross(side).normalize();
            if (i > 0) distance += p.distanceTo(skeleton.get(i - 1));
            rings.add(new Ring(p, side, up, distance));
        }
        // The returned list cannot be modified; an empty skeleton gives an empty list.
        return List.copyOf(rings);
    }

    public static void draw(List<Ring> rings, Vec3 origin, double radius, boolean copper,
                            PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // White leaves the texture colours unchanged.
        draw(rings, origin, radius, copper, pose, buffers, light, overlay, 0xFFFFFF);
    }

    public static void draw(List<Ring> rings, Vec3 origin, double radius, boolean copper,
                            PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                            int color) {
        VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(copper ? COPPER_TEXTURE : TEXTURE));
        for (int i = 1; i < rings.size(); i++) {
            Ring a = rings.get(i - 1), b = rings.get(i);
            // Rings closer than 1e-5 blocks are skipped as zero-length.
            if (a.center.distanceToSqr(b.center) < 1.0E-10) continue;
            // Split long segments into pieces of at most 0.5 blocks.
            int repeats = Math.max(1, (int) Math.ceil(a.center.distanceTo(b.center) / 0.5));
            // For example, a 1.2-block segment gives ceil(2.4) = 3 pieces of 0.4 blocks, each
            // drawn between interpolated frames.
            if (repeats == 1) drawSegment(a, b, origin, radius, copper, pose, out, light, overlay, color);
            else for (int j = 0; j < repeats; j++)
                drawSegment(interpolate(a, b, j / (double) repeats), interpolate(a, b, (j + 1.0) / repeats),
                        origin, radius, copper, pose, out, light, overlay, color);
        }
    }

    private static Ring interpolate(Ring a, Ring b, double t) {
        // Frame vectors are blended linearly and then renormalized; the distance is blended
        // linearly.
        return new Ring(a.center.lerp(b.center, t), a.side.lerp(b.side, t).normalize(),
                a.up.lerp(b.up, t).normalize(), a.distance + (b.distance - a.distance) * t);
    }

    private static void drawSegment(Ring a, Ring b, Vec3 origin, double radius, boolean copper,
                                    PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        // Eight 45-degree sides, each normal recomputed from the ring's frame.
        for (int side = 0; side < 8; side++) {
            double angleA = side * Math.PI / 4, angleB = (side + 1) * Math.PI / 4;
            Vec3 na = normal(a, angleA), nb = normal(a, angleB);
            Vec3 ma = normal(b, angleA), mb = normal(b, angleB);
            // The copper texture repeats at half density.
            double texelsPerBlock = copper ? 0.5 : 1.0;
            float u0 = copper ? 0 : 0.75f;
            // U spans the chord of one 45-degree side, 2r·sin(π/8); for r = 0.1125 that is about
            // 0.086, and half that for copper.
            float u1 = u0 + (float) (2 * radius * Math.sin(Math.PI / 8) * texelsPerBlock);
            // V restarts at 0 for each piece and grows with its length, so with pieces of at most
            // 0.5 blocks it never goes above 0.5.
            float v0 = 0, v1 = (float) (a.center.distanceTo(b.center) * texelsPerBlock);
            vertex(out, pose, a.center.add(na.scale(radius)).subtract(origin), na, u0, v0, light, overlay, color);
            vertex(out, pose, a.center.add(nb.scale(radius)).subtract(origin), nb, u1, v0, light, overlay, color);
            vertex(out, pose, b.center.add(mb.scale(radius)).subtract(origin), mb, u1, v1, light, overlay, color);
            vertex(out, pose, b.center.add(ma.scale(radius)).subtract(origin), ma, u0, v1, light, overlay, color);
        }
    }

    private static Vec3 normal(Ring ring, double angle) {
        return ring.side.scale(Math.cos(angle)).add(ring.up.scale(Math.sin(angle)));
    }

    private static void vertex(VertexConsumer out, PoseStack pose, Vec3 p, Vec3 normal,
                               float u, float v, int light, int overlay, int color) {
        // Always fully opaque; the overlay is set because the entity buffer layout carries it.
        out.addVertex(pose.last(), (float) p.x, (float) p.y, (float) p.z)
                .setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255)
                .setUv(u, v).setOverlay(overlay).setLight(light)
                .setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
