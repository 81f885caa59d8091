/*
 * Draws a fountain's nozzle head turned by its facing, yaw, animated swivel and tilt, then hands
 * the water jet to FountainWaterMesh.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FountainBlock;
import com.lorvivik.fluidworks.FountainBlockEntity;
import com.lorvivik.fluidworks.FountainControl;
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

public final class FountainRenderer implements BlockEntityRenderer<FountainBlockEntity> {
    private static final PartialModel HEAD = PartialModel
            .of(ResourceLocation.fromNamespaceAndPath("fluidworks", "block/fountain_head_nozzle"));

    /**
     * Empty; calling it loads the class, so the static HEAD model is created early.
     */
    public static void init() {
    }

    public FountainRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FountainBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light,
            int overlay) {
        pose.pushPose();
        pose.translate(.5D, .5D, .5D);
        // Rotates the model, whose unrotated pose matches NORTH, toward the block's facing around
        // the block centre.
        switch (be.getBlockState().getValue(FountainBlock.FACING)) {
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(-90F));
            case SOUTH -> pose.mulPose(Axis.YP.rotationDegrees(180F));
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(90F));
            case UP -> pose.mulPose(Axis.XP.rotationDegrees(90F));
            case DOWN -> pose.mulPose(Axis.XP.rotationDegrees(-90F));
            case NORTH -> {
            }
        }
        // Together with the later -0.6875 shift, the net z offset is -0.5, so swivel and tilt
        // pivot 3/16 of a block off the centre along z.
        pose.translate(0D, 0D, .1875D);
        // Partial ticks are added only while active, so a stopped fountain holds its swivel angle
        // instead of drifting within a tick.
        pose.mulPose(Axis.ZP.rotationDegrees((float) (be.yaw() + FountainControl.swivel(
                be.motionTicks() + (be.active() ? partial : 0F), be.swivelSpeed(), be.sweep()))));
        pose.mulPose(Axis.XP.rotationDegrees(be.tilt()));
        pose.translate(-.5D, -.5D, -0.6875D);
        CachedBuffers.partial(HEAD, be.getBlockState()).light(light)
                .renderInto(pose, buffers.getBuffer(RenderType.solid()));
        pose.popPose();
        // Called after popPose, so the water mesh receives the unrotated block-space pose.
        FountainWaterMesh.render(be, pose, buffers, light, partial);
    }

    @Override
    public AABB getRenderBoundingBox(FountainBlockEntity be) {
        // Inflated 36 blocks each way, so rendering is not culled while the jet drawn outside the
        // block is in view.
        return new AABB(be.getBlockPos()).inflate(36D);
    }
}
