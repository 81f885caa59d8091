/*
 * Renders a placed snow cannon as three parts: a head aimed by the block entity's yaw and pitch
 * relative to its facing, a fan on the head that spins only while spraying, and a base shaft that
 * turns with the kinetic speed. The head and fan share one pushed pose, so the fan inherits the
 * aim, while the shaft gets a pose of its own.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.SnowCannonBlock;
import com.lorvivik.fluidworks.SnowCannonBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

public final class SnowCannonRenderer implements BlockEntityRenderer<SnowCannonBlockEntity> {
    private static PartialModel model(String name) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath(
                "fluidworks", "block/" + name));
    }

    private static final PartialModel HEAD = model("snow_cannon_head");
    private static final PartialModel FAN = model("snow_cannon_fan");
    private static final PartialModel SHAFT = model("snow_cannon_shaft");

    /**
     * Empty; calling it forces this class and its static models to load.
     */
    public static void init() {
    }

    public SnowCannonRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SnowCannonBlockEntity cannon, float partial, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
        // Assumes the block entity has a level; game time in ticks plus the partial tick gives a
        // smooth time base.
        double time = cannon.getLevel().getGameTime() + partial;
        pose.pushPose();
        // Places the pivot 1.75 above the base; with the -0.75 back-offset, the head model is
        // drawn one block up and rotated about that pivot.
        pose.translate(0.5, 1.75, 0.5);
        float base = switch (cannon.getBlockState().getValue(SnowCannonBlock.FACING)) {
            case EAST -> -90;
            case SOUTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
        // Yaw is subtracted from the facing's base angle, where north is 0.
        pose.mulPose(Axis.YP.rotationDegrees(base - cannon.yaw()));
        pose.mulPose(Axis.XP.rotationDegrees(cannon.pitch()));
        pose.translate(-0.5, -0.75, -0.5);
        CachedBuffers.partial(HEAD, cannon.getBlockState()).light(light).renderInto(pose, buffers.getBuffer(RenderType.solid()));
        pose.translate(0.5, 0.75, 0.5);
        if (cannon.spraying())
            pose.mulPose(Axis.ZP.rotationDegrees((float) (time * cannon.operatingRpm() * 3 / 10)));
        pose.translate(-0.5, -0.75, -0.5);
        CachedBuffers.partial(FAN, cannon.getBlockState()).light(light).renderInto(pose, buffers.getBuffer(RenderType.cutout()));
        pose.popPose();
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        // The shaft spins about the vertical axis through the block centre at the same rate,
        // driven by the kinetic speed.
        pose.mulPose(Axis.YP.rotationDegrees((float) (time * cannon.getSpeed() * 3 / 10)));
        pose.translate(-0.5, 0, -0.5);
        CachedBuffers.partial(SHAFT, cannon.getBlockState()).light(light).renderInto(pose, buffers.getBuffer(RenderType.solid()));
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(SnowCannonBlockEntity cannon) {
        // Extends 0.75 sideways and 1.75 up and down, so the head drawn above the block stays
        // inside the culling box.
        return new AABB(cannon.getBlockPos()).inflate(.75, 1.75, .75);
    }
}
