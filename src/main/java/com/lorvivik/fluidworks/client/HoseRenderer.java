/*
 * Draws hoses between spigot-style block entities and their peers. It builds ring meshes from each
 * port's route through HoseMesh and caches them per block entity until the route revision changes.
 * Culling uses a bounding box over the block, its peer and every route point, plus a
 * squared-distance check against the 256-block view distance. A coupler is handled as two ports,
 * itself and port(1), and each is checked and drawn on its own. When both ends of a hose have a
 * route, only one end draws it, so the mesh is not drawn twice.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.HoseCouplerBlockEntity;
import com.lorvivik.fluidworks.MotionSpace;
import com.lorvivik.fluidworks.SpigotBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HoseRenderer<T extends SpigotBlockEntity> implements BlockEntityRenderer<T> {
    /**
     * Holds the built rings together with the routeRevision they came from; a mismatch tells
     * drawPort to rebuild.
     */
    private record Cache(long revision, List<HoseMesh.Ring> rings) {
    }

    /**
     * Weak keys let the collector drop entries for block entities that are no longer referenced,
     * without any explicit removal.
     */
    private final Map<SpigotBlockEntity, Cache> cache = new WeakHashMap<>();

    public HoseRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(T be) {
        // Grows from the block to cover the peer block and every route point, so a hose reaching
        // far from its block isn't culled while part of it is still visible.
        AABB box = new AABB(be.getBlockPos());
        if (be.peer != null)
            box = box.minmax(new AABB(be.peer));
        for (Vec3 p : be.route)
            box = box.minmax(new AABB(p, p));
        // A coupler's second port carries its own peer and route, which must be covered too.
        if (be instanceof HoseCouplerBlockEntity c) {
            SpigotBlockEntity second = c.port(1);
            if (second.peer != null)
                box = box.minmax(new AABB(second.peer));
            for (Vec3 p : second.route)
                box = box.minmax(new AABB(p, p));
        }
        return box.inflate(0.21250000000000002);
    }

    @Override
    public boolean shouldRenderOffScreen(T be) {
        // Visibility is decided by the bounding box and shouldRender rather than by whether the
        // block itself is in view.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }

    @Override
    public boolean shouldRender(T be, Vec3 camera) {
        if (be instanceof HoseCouplerBlockEntity c)
            return shouldRenderPort(c, camera) || shouldRenderPort(c.port(1), camera);
        return shouldRenderPort(be, camera);
    }

    private boolean shouldRenderPort(SpigotBlockEntity be, Vec3 camera) {
        if (be.peer == null || be.getLevel() == null)
            return false;
        // Mirrors the skip in drawPort, with the extra requirement that the peer's chunk is
        // loaded.
        if (be.getBlockPos().asLong() > be.peer.asLong() && be.getLevel().hasChunkAt(be.peer) && be.other() != null
                && be.other().route.size() > 1)
            return false;
        // Distance is measured from the block centre as mapped by MotionSpace.global; comparing
        // against 256 * 256 squares the view distance, so no square root is needed.
        return MotionSpace.global(be.getLevel(), Vec3.atCenterOf(be.getBlockPos())).distanceToSqr(camera) < 256 * 256;
    }

    @Override
    public void render(T be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (be instanceof HoseCouplerBlockEntity c) {
            drawPort(c, partial, pose, buffers, light, overlay);
            drawPort(c.port(1), partial, pose, buffers, light, overlay);
            return;
        }
        drawPort(be, partial, pose, buffers, light, overlay);
    }

    private void drawPort(SpigotBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers,
                          int light, int overlay) {
        // Without a peer, a connection or a level there is nothing to draw.
        if (be.peer == null || be.connection == null || be.getLevel() == null)
            return;
        // A shared hose is drawn by the lower port once the other side has a route.
        if (be.getBlockPos().asLong() > be.peer.asLong() && be.other() != null && be.other().route.size() > 1)
            return;
        Cache found = cache.get(be);
        // Rebuilds only when no entry exists or the route revision has moved on; otherwise the
        // cached rings are reused every frame.
        if (found == null || found.revision != be.routeRevision) {
            List<Vec3> points = be.route;
            // A rigid link with no route yet is drawn as a straight two-point line between the two
            // block centres.
            if (points.isEmpty() && be.rigid)
                points = List.of(Vec3.atCenterOf(be.getBlockPos()), Vec3.atCenterOf(be.peer));
            // Fewer than two points cannot form a segment; nothing is cached, so this check
            // repeats on later frames.
            if (points.size() < 2)
                return;
            found = new Cache(be.routeRevision, HoseMesh.build(points));
            cache.put(be, found);
        }
        // Rings are handed over with the block's lower corner as origin, the point the pose stack
        // sits at for this block entity.
        HoseMesh.draw(found.rings(), Vec3.atLowerCornerOf(be.getBlockPos()),
                be.rigid ? 0.13 : 0.1125, be.rigid, pose, buffers, light, overlay);
    }
}
