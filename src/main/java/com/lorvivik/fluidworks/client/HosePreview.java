/*
 * Draws a live preview of the hose the player is placing, on each frame after block entities are
 * rendered. It reads the route start, dimension and guides stored on the held hose item. It aims
 * the end at the looked-at spigot, guide or block face, or else at a point five blocks ahead. It
 * rebuilds the route through HoseRoute only when that input changes or time passes, keeping the
 * result in static fields between frames. The cached tube is then drawn in world space, moved with
 * any Sable sub-level holding the start, and tinted red with red centre lines when the route is
 * invalid.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FluidworksContent;
import com.lorvivik.fluidworks.HoseItem;
import com.lorvivik.fluidworks.HoseRoute;
import com.lorvivik.fluidworks.MotionSpace;
import com.lorvivik.fluidworks.SpigotBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "fluidworks", value = Dist.CLIENT)
public final class HosePreview {
    /**
     * Cache kept between frames and used only by this handler: lastUpdate is a System.nanoTime
     * stamp, lastKey is the quantized input of the last rebuild, and rings and valid are its
     * output.
     */
    private static long lastUpdate;
    private static String lastKey = "";
    private static List<HoseMesh.Ring> rings = List.of();
    private static boolean valid = true;

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        ItemStack stack = mc.player.getMainHandItem();
        // The main hand wins; the offhand is checked only when the main hand holds no hose.
        if (!(stack.getItem() instanceof HoseItem)) stack = mc.player.getOffhandItem();
        // Clearing the key forces a rebuild once a hose is held again.
        if (!(stack.getItem() instanceof HoseItem)) { rings = List.of(); lastKey = ""; return; }
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // There is no preview until a start has been stored, or when the start was stored in
        // another dimension.
        if (!tag.contains("Start") || !mc.level.dimension().location().toString().equals(tag.getString("Dimension"))) {
            rings = List.of(); lastKey = ""; return;
        }
        BlockPos start = BlockPos.of(tag.getLong("Start"));
        // If the start chunk is not loaded, nothing is drawn this frame, but the cache is kept.
        if (!mc.level.hasChunkAt(start)) return;
        List<BlockPos> guides = new ArrayList<>();
        for (long p : tag.getLongArray("Guides")) guides.add(BlockPos.of(p));
        Vec3 end;
        // Endpoint priority: first the anchor of the spigot slot chosen from the hit location,
        // then a guide's anchor, and otherwise the hit point pushed 0.1375 blocks out from the
        // face.
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            end = mc.level.getBlockEntity(hit.getBlockPos()) instanceof SpigotBlockEntity
                    ? SpigotBlockEntity.endpoint(mc.level, hit.getBlockPos(),
                    SpigotBlockEntity.slot(mc.level, hit.getBlockPos(), hit.getLocation())).anchor()
                    : mc.level.getBlockState(hit.getBlockPos()).is(FluidworksContent.GUIDE.get())
                    ? HoseRoute.guideAnchor(hit.getBlockPos())
                    : hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getNormal()).scale(0.1375));
        } else {
            // When the player looks at no block, the end floats five blocks from the camera along
            // the look direction and is passed through MotionSpace.localHit relative to the start.
            end = MotionSpace.localHit(mc.level, start,
                    event.getCamera().getPosition().add(mc.player.getLookAngle().scale(5)));
        }
        // The end is quantized to eighths of a block by truncating casts, so small aim changes
        // give the same key; for example, x = 3.9 and x = 3.99 both give 31.
        String key = start + ":" + guides + ":" + (int) (end.x * 8) + ":" + (int) (end.y * 8) + ":" + (int) (end.z * 8);
        long now = System.nanoTime();
        // Rebuilds when the key has changed or 250 ms have passed, but never within 50 ms of the
        // last rebuild, which caps route solving at 20 times per second.
        if ((!key.equals(lastKey) || now - lastUpdate > 250_000_000L) && now - lastUpdate > 50_000_000L) {
            lastUpdate = now; lastKey = key;
            Set<BlockPos> exempt = new HashSet<>(guides);
            exempt.add(start); exempt.add(BlockPos.containing(end));
            List<Vec3> nodes = HoseRoute.nodes(start, guides, end);
            SpigotBlockEntity spigot = SpigotBlockEntity.endpoint(mc.level, start, tag.getInt("StartSlot"));
            // When the start is a spigot, the route begins at the anchor of the slot stored in
            // StartSlot rather than at the first node HoseRoute.nodes gives.
            if (spigot != null) nodes.set(0, spigot.anchor());
            HoseRoute.Result clear = HoseRoute.solve(mc.level, nodes, 0.15f, exempt);
            valid = clear.valid();
            rings = HoseMesh.build(clear.points());
        }
        // Fewer than two rings leave no segment to draw.
        if (rings.size() < 2) return;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        Vec3 cam = event.getCamera().getPosition();
        // Translating by the negative camera position lets the world-space ring centres be drawn
        // with a zero origin.
        pose.translate(-cam.x, -cam.y, -cam.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // If the start sits in a Sable sub-level, ring positions and frame vectors pass through
        // its render pose so the preview follows the moving structure; distances stay as they are.
        ClientSubLevelAccess subLevel = SableCompanion.INSTANCE.getContainingClient(start);
        Pose3dc moving = subLevel == null ? null : subLevel.renderPose();
        List<HoseMesh.Ring> display = moving == null ? rings : rings.stream()
                .map(r -> new HoseMesh.Ring(moving.transformPosition(r.center()),
                        moving.transformNormal(r.side()), moving.transformNormal(r.up()), r.distance()))
                .toList();
        // Fixed radius of 0.1125 and full-bright light, with the red tint 0xFF5555 for an invalid
        // route.
        HoseMesh.draw(display, Vec3.ZERO, 0.1125, false, pose, buffers,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, valid ? 0xFFFFFF : 0xFF5555);
        if (!valid) {
            VertexConsumer lines = buffers.getBuffer(RenderType.lines());
            // An invalid route also gets red centre lines, one per pair of neighbouring rings,
            // flushed right away.
            for (int i = 1; i < display.size(); i++) {
                Vec3 a = display.get(i - 1).center(), b = display.get(i).center();
                Vec3 n = b.subtract(a).normalize();
                lines.addVertex(pose.last(), (float) a.x, (float) a.y, (float) a.z).setColor(255, 70, 70, 255)
                        .setNormal(pose.last(), (float) n.x, (float) n.y, (float) n.z);
                lines.addVertex(pose.last(), (float) b.x, (float) b.y, (float) b.z).setColor(255, 70, 70, 255)
                        .setNormal(pose.last(), (float) n.x, (float) n.y, (float) n.z);
            }
            buffers.endBatch(RenderType.lines());
        }
        // Flushes the shared buffer source for the non-copper hose render type that draw wrote
        // into, so the preview is drawn during this stage.
        buffers.endBatch(RenderType.entityCutoutNoCull(HoseMesh.TEXTURE));
        pose.popPose();
    }
}
