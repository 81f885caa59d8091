/*
 * Renders the flow meter's two needles, one on each face. It picks an encased or plain needle
 * model from the block state and turns the pair to the meter's axis. The needle angle follows the
 * block entity's needle value, blended between ticks.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FlowMeterBlock;
import com.lorvivik.fluidworks.FlowMeterBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MeterRenderer implements BlockEntityRenderer<FlowMeterBlockEntity> {
    private static final PartialModel NEEDLE = PartialModel.of(
            ResourceLocation.fromNamespaceAndPath("createflowmeter", "block/needle"));
    private static final PartialModel ENCASED = PartialModel.of(
            ResourceLocation.fromNamespaceAndPath("createflowmeter", "block/needle_encased"));

    /**
     * Empty; calling it only forces this class, and so its static models, to load.
     */
    public static void init() {
    }

    public MeterRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FlowMeterBlockEntity meter, float partial, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
        boolean encased = meter.getBlockState().getValue(FlowMeterBlock.ENCASED);
        // Blends last tick's needle value into this tick's by the partial tick, so the needle
        // moves smoothly between ticks.
        float progress = Mth.lerp(partial, meter.previousNeedle, meter.needle);
        // Meters on the X axis are turned 90 degrees about Y; any other axis gets no base turn.
        float base = meter.getBlockState().getValue(FlowMeterBlock.AXIS) == Direction.Axis.X ? 90.0F
                : 0.0F;

        // One needle on each face, pivoting about the meter's centre.
        for (int side = 0; side < 2; side++) {
            pose.pushPose();
            pose.translate(0.5, 0.5, 0.5);
            // The second pass adds 180 degrees, so its needle sits on the opposite face.
            pose.mulPose(Axis.YP.rotationDegrees(base + side * 180));
            pose.translate(-0.5, -0.5, -0.5);
            // The needle pivots about y 0.5, z 0.5 in radians: progress 0 gives -0.25π (-45
            // degrees) and progress 1 gives -1.75π (-315 degrees), a 270-degree sweep.
            CachedBuffers.partial(encased ? ENCASED : NEEDLE, meter.getBlockState())
                    .translate(0, 0.5, 0.5)
                    .rotate((float) (Math.PI * (-0.25 - progress * 1.5)), Direction.EAST)
                    .translate(0, -0.5, -0.5)
                    .light(light)
                    .renderInto(pose, buffers.getBuffer(RenderType.solid()));
            pose.popPose();
        }
    }
}
