/*
 * Outlines the block surfaces a sprinkler's spray would land on, while the player holds a
 * wrench-tagged item in either hand, has no screen open and aims at a sprinkler. The static fields
 * hold the current target, the time of the last refresh and the computed surface points, and they
 * are shared across frames. The points are recomputed when the target changes or after 250 ms, and
 * otherwise reused each frame. Each point is drawn as a square of line segments, moved by the
 * Sable sub-level render pose when the sprinkler sits inside one.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.SprinklerBlockEntity;
import com.lorvivik.fluidworks.SprinklerControl;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.Tags;

@EventBusSubscriber(modid = "fluidworks", value = Dist.CLIENT)
public final class SprinklerCoveragePreview {
    /**
     * These fields are cleared whenever the wrench or the aimed sprinkler is missing, so the next
     * valid frame always recomputes.
     */
    private static SprinklerBlockEntity selected;
    private static long refreshed;
    private static final List<Vec3> cells = new ArrayList<>();

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Runs once per frame, only at the stage after block entities are drawn.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.screen != null) return;
        if (!mc.player.getMainHandItem().is(Tags.Items.TOOLS_WRENCH) && !mc.player.getOffhandItem().is(Tags.Items.TOOLS_WRENCH)) {
            selected = null; cells.clear(); return;
        }
        if (!(mc.hitResult instanceof BlockHitResult hit) || !(mc.level.getBlockEntity(hit.getBlockPos()) instanceof SprinklerBlockEntity be)) {
            selected = null; cells.clear(); return;
        }

        // Recompute the covered cells when the target changes or every 250 ms.
        long now = System.nanoTime();
        if (selected != be || now - refreshed > 250_000_000L) {
            selected = be;
            refreshed = now;
            cells.clear();
            // The search square reaches one block past the radius. For example, radius 3 gives x
            // and z from -4 to 4 (81 columns), scanned from y 4 down to y -12.
            int radius = be.radius() + 1;
            // While spraying, the live effective range is used. Otherwise the range is predicted
            // from the radius and the strength setting as a fraction, so 75 becomes 0.75.
            double reach = be.spraying() ? be.effectiveRange() : SprinklerControl.range(be.radius(), be.strengthSetting() / 100.0);
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++)
                for (int y = radius; y >= -radius - 8; y--) {
                    BlockPos p = be.getBlockPos().offset(x, y, z);
                    if (!mc.level.hasChunkAt(p)) continue;
                    BlockState state = mc.level.getBlockState(p);
                    VoxelShape shape = state.getCollisionShape(mc.level, p);
                    // Blocks with no collision shape are not surfaces to land on.
                    if (shape.isEmpty()) continue;
                    double top = shape.bounds().maxY;
                    // The point sits at the centre of the collision top, lifted 0.025 so the
                    // outline draws just above the surface.
                    Vec3 point = new Vec3(p.getX() + 0.5, p.getY() + top + 0.025, p.getZ() + 0.5);
                    if (be.previewReaches(point, reach)) { cells.add(point); break; }
                }
        }

        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        Vec3 camera = event.getCamera().getPosition();
        // Moving by minus the camera position lets the vertices below use world coordinates.
        pose.translate(-camera.x, -camera.y, -camera.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer line = buffers.getBuffer(RenderType.lines());
        ClientSubLevelAccess sub = SableCompanion.INSTANCE.getContainingClient(be.getBlockPos());
        Pose3dc renderPose = sub == null ? null : sub.renderPose();
        for (Vec3 center : cells) {
            for (int i = 0; i < 4; i++) {
                // The corners for i = 0..3 are (-,-), (+,-), (+,+) and (-,+), and b is the next
                // corner, wrapping from 3 back to 0. A half-size of 0.46 makes each square 0.92
                // blocks wide.
                Vec3 a = center.add(i == 0 || i == 3 ? -0.46 : 0.46, 0.0, i < 2 ? -0.46 : 0.46);
                Vec3 b = center.add((i + 1) % 4 == 0 || (i + 1) % 4 == 3 ? -0.46 : 0.46, 0.0, (i + 1) % 4 < 2 ? -0.46 : 0.46);
                if (renderPose != null) { a = renderPose.transformPosition(a); b = renderPose.transformPosition(b); }
                Vec3 normal = b.subtract(a).normalize();
                // Lines are blue while the sprinkler is spraying and amber otherwise.
                for (Vec3 v : List.of(a, b)) line.addVertex(pose.last(), (float) v.x, (float) v.y, (float) v.z)
                        .setColor(be.spraying() ? 65 : 240, be.spraying() ? 190 : 180, be.spraying() ? 255 : 60, 220)
                        .setNormal(pose.last(), (float) normal.x, (float) normal.y, (float) normal.z);
            }
        }
        // Flushes the line batch now, before the pose is popped.
        buffers.endBatch(RenderType.lines());
        pose.popPose();
    }
}
