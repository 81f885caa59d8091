/*
 * Draws a fountain's active spray as translucent geometry, tinted with the biome water colour and
 * textured from the flowing-water sprite. Each spray trail is moved into block-local space through
 * MotionSpace.localHit and framed by HoseMesh.build. Each trail is then drawn segment by segment
 * as eight-sided tubes: a solid trunk near the start of jet-like trails, and short capped droplets
 * elsewhere whose position FountainDroplets.span picks from the animation time. The BELL pattern
 * instead stitches neighbouring trails into a double-sided sheet.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FountainBlockEntity;
import com.lorvivik.fluidworks.FountainDroplets;
import com.lorvivik.fluidworks.FountainPattern;
import com.lorvivik.fluidworks.MotionSpace;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Renders fountain spray as small translucent water tubes along the spray trails. */
public final class FountainWaterMesh {
    private FountainWaterMesh() {}

    /**
     * Returns early unless the block entity is active and has at least two jet points; partial is
     * added to motionTicks so the animation moves smoothly between ticks.
     */
    public static void render(FountainBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light, float partial) {
        if (!be.active() || be.jetPoints().size() < 2) return;
        // Trail points are in world space; subtracting the block's corner puts them in the
        // block-local space that block entity rendering draws in.
        Vec3 origin = Vec3.atLowerCornerOf(be.getBlockPos());
        TextureAtlasSprite water = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(ResourceLocation.withDefaultNamespace("block/water_flow"));
        int color = BiomeColors.getAverageWaterColor(be.getLevel(), be.getBlockPos());
        VertexConsumer out = buffers.getBuffer(RenderType.translucent());
        // BELL draws a surface rather than tubes, so it skips the per-trail tube loop entirely.
        if (be.pattern() == FountainPattern.BELL) { bell(be, pose, out, water, origin, light, color); return; }
        // Counts trails so the first trail can be singled out for JET, and so each trail gets its
        // own droplet phase and radius wobble.
        int skeletonIndex = 0;
        for (List<Vec3> skeleton : be.sprayTrails()) {
            List<Vec3> local = skeleton.stream().map(p -> MotionSpace.localHit(
                    be.getLevel(), be.getBlockPos(), p).subtract(origin)).toList();
            List<HoseMesh.Ring> rings = HoseMesh.build(local);
            for (int i = 1; i < rings.size(); i++) {
                HoseMesh.Ring a = rings.get(i - 1), b = rings.get(i);
                double length = a.center().distanceTo(b.center());
                // Coincident rings give a zero-length segment, so nothing is drawn for them.
                if (length < 1e-7) continue;
                // JET treats only the first trail as a jet, FAN treats every trail as one, and any
                // other pattern has none.
                boolean jet = be.pattern() == FountainPattern.JET ? skeletonIndex == 0
                        : be.pattern() == FountainPattern.FAN;
                // The trunk covers the first segments: with 20 rings, max(3, 4) = 4 gives segments 1
                // to 3; with 10 rings, the floor of 3 gives segments 1 and 2.
                boolean trunk = jet && i < Math.max(3, rings.size() / 5);
                FountainDroplets.Span drop = FountainDroplets.span(
                        i - 1, be.motionTicks() + partial, skeletonIndex * 1.7, length);
                // The trunk is drawn as one continuous tube; elsewhere only the visible droplet span is drawn.
                if (!trunk && !drop.visible()) continue;
                // Droplet radius wobbles by a sixty-fourth of a block around 0.0625, so it stays
                // between 0.046875 and 0.078125.
                double radius = trunk ? 0.075 : 0.0625 + 0.015625 * Math.sin(i * 1.8 + skeletonIndex);
                int coreAlpha = trunk ? 185 : 150;
                double s0 = trunk ? 0 : drop.start(), s1 = trunk ? 1 : drop.end();
                Vec3 ca = a.center().lerp(b.center(), s0), cb = a.center().lerp(b.center(), s1);
                // U starts a quarter of the way across the sprite and spans a strip scaled by the
                // radius; for the trunk's 0.075 that is 0.075 × 0.3825 ≈ 0.029 of the sprite width.
                float u0 = water.getU0() + (water.getU1() - water.getU0()) * 0.25f;
                float u1 = u0 + (water.getU1() - water.getU0()) * (float) (radius * 0.765 * 0.5);
                // The V window is half the drawn length, capped at 0.9 of the sprite, and the scroll
                // offset wraps within the room left, so v1 stays inside the sprite: a 0.6-block
                // droplet gives a 0.3 window and offsets that wrap at 0.7.
                float segmentLength = (float) (ca.distanceTo(cb) * 0.5);
                double scroll = (be.motionTicks() + partial) * 0.035 + i * 0.07;
                // Scroll the texture over time, offset per segment.
                float v0 = water.getV0() + (water.getV1() - water.getV0()) * (float) (scroll % Math.max(0.01, 1 - Math.min(0.9, segmentLength)));
                float v1 = v0 + (water.getV1() - water.getV0()) * Math.min(0.9f, segmentLength);
                // The start edge of each face uses ring a's frame and the end edge uses ring b's, so
                // even a partial droplet span follows the twist between the two rings.
                for (int s = 0; s < 8; s++) {
                    double angleA = s * Math.PI / 4, angleB = (s + 1) * Math.PI / 4;
                    Vec3 na = a.side().scale(Math.cos(angleA)).add(a.up().scale(Math.sin(angleA)));
                    Vec3 nb = a.side().scale(Math.cos(angleB)).add(a.up().scale(Math.sin(angleB)));
                    Vec3 ma = b.side().scale(Math.cos(angleA)).add(b.up().scale(Math.sin(angleA)));
                    Vec3 mb = b.side().scale(Math.cos(angleB)).add(b.up().scale(Math.sin(angleB)));
                    vertex(out, pose, ca.add(na.scale(radius)), na, u0, v0, light, color, coreAlpha);
                    vertex(out, pose, ca.add(nb.scale(radius)), nb, u1, v0, light, color, coreAlpha);
                    vertex(out, pose, cb.add(mb.scale(radius)), mb, u1, v1, light, color, coreAlpha);
                    vertex(out, pose, cb.add(ma.scale(radius)), ma, u0, v1, light, color, coreAlpha);
                }
                if (!trunk) {
                    // Cap both ends of the droplet.
                    Vec3 capNormal = cb.subtract(ca).normalize();
                    for (int s = 0; s < 8; s++) {
                        double angleA = s * Math.PI / 4, angleB = (s + 1) * Math.PI / 4;
                        Vec3 na = a.side().scale(Math.cos(angleA)).add(a.up().scale(Math.sin(angleA))).scale(radius);
                        Vec3 nb = a.side().scale(Math.cos(angleB)).add(a.up().scale(Math.sin(angleB))).scale(radius);
                        Vec3 ma = b.side().scale(Math.cos(angleA)).add(b.up().scale(Math.sin(angleA))).scale(radius);
                        Vec3 mb = b.side().scale(Math.cos(angleB)).add(b.up().scale(Math.sin(angleB))).scale(radius);
                        vertex(out, pose, ca, capNormal.scale(-1), u0, v0, light, color, coreAlpha);
                        vertex(out, pose, ca.add(nb), capNormal.scale(-1), u1, v0, light, color, coreAlpha);
                        vertex(out, pose, ca.add(na), capNormal.scale(-1), u0, v1, light, color, coreAlpha);
                        vertex(out, pose, ca, capNormal.scale(-1), u0, v0, light, color, coreAlpha);
                        vertex(out, pose, cb, capNormal, u0, v0, light, color, coreAlpha);
                        vertex(out, pose, cb.add(ma), capNormal, u0, v1, light, color, coreAlpha);
                        vertex(out, pose, cb.add(mb), capNormal, u1, v0, light, color, coreAlpha);
                        vertex(out, pose, cb, capNormal, u0, v0, light, color, coreAlpha);
                    }
                }
            }
            // Advanced for every trail, even one whose segments were all skipped, so phase and wobble
            // stay tied to trail order.
            skeletonIndex++;
        }
    }

    /**
     * Treats the trails as rings of a bell and joins each one to the next, wrapping the last back
     * to the first, with quads between matching point indices; rows stop at the shorter trail. A
     * lone trail is joined to itself, so all its quads are degenerate and get skipped.
     */
    private static void bell(FountainBlockEntity be, PoseStack pose, VertexConsumer out,
                             TextureAtlasSprite water, Vec3 origin, int light, int color) {
        List<List<Vec3>> rings = be.sprayTrails();
        for (int ring = 0; ring < rings.size(); ring++) {
            List<Vec3> a = rings.get(ring), b = rings.get((ring + 1) % rings.size());
            for (int i = 1; i < Math.min(a.size(), b.size()); i++) {
                Vec3 p0 = MotionSpace.localHit(be.getLevel(), be.getBlockPos(), a.get(i - 1)).subtract(origin);
                Vec3 p1 = MotionSpace.localHit(be.getLevel(), be.getBlockPos(), b.get(i - 1)).subtract(origin);
                Vec3 p2 = MotionSpace.localHit(be.getLevel(), be.getBlockPos(), b.get(i)).subtract(origin);
                Vec3 p3 = MotionSpace.localHit(be.getLevel(), be.getBlockPos(), a.get(i)).subtract(origin);
                // The normal comes from the two edges leaving p0; parallel or zero-length edges
                // give no direction, and the check below drops such quads.
                Vec3 n = p1.subtract(p0).cross(p3.subtract(p0)).normalize();
                if (n.lengthSqr() < 1e-8) continue;
                // UV extent is half the edge length in blocks, capped at 0.9 of the sprite; for
                // example, a 1-block edge spans half the sprite.
                float u0 = water.getU0(), u1 = u0 + (water.getU1() - u0) * (float) Math.min(0.9, p0.distanceTo(p1) * 0.5);
                float v0 = water.getV0(), v1 = v0 + (water.getV1() - v0) * (float) Math.min(0.9, p0.distanceTo(p3) * 0.5);
                vertex(out, pose, p0, n, u0, v0, light, color, 135); vertex(out, pose, p1, n, u1, v0, light, color, 135);
                vertex(out, pose, p2, n, u1, v1, light, color, 135); vertex(out, pose, p3, n, u0, v1, light, color, 135);
                // The quad is repeated with reversed winding and a flipped normal, so the sheet is
                // drawn from both sides.
                n = n.scale(-1); vertex(out, pose, p3, n, u0, v1, light, color, 135);
                vertex(out, pose, p2, n, u1, v1, light, color, 135); vertex(out, pose, p1, n, u1, v0, light, color, 135);
                vertex(out, pose, p0, n, u0, v0, light, color, 135);
            }
        }
    }

    private static void vertex(VertexConsumer out, PoseStack pose, Vec3 p, Vec3 normal,
                               float u, float v, int light, int color, int alpha) {
        // Splits the packed 0xRRGGBB tint into channels with a separate alpha, and transforms both
        // the position and the normal by the current pose.
        out.addVertex(pose.last(), (float) p.x, (float) p.y, (float) p.z)
                .setColor((color >> 16) & 255, (color >> 8) & 255, color & 255, alpha)
                .setUv(u, v).setLight(light)
                .setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
