/*
 * Renders the pressure needle for gauges and regulators, reading the needle values from whichever
 * of the two block entity types it is given. The whole model is first turned to the block's AXIS.
 * It is then drawn twice, back to back, with the needle rotated to the interpolated reading.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.PressureGaugeBlock;
import com.lorvivik.fluidworks.PressureGaugeBlockEntity;
import com.lorvivik.fluidworks.PressureRegulatorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class PressureRenderer<T extends SmartBlockEntity> implements BlockEntityRenderer<T> {
    private static final PartialModel NEEDLE = PartialModel.of(
            ResourceLocation.fromNamespaceAndPath("fluidworks", "block/pressure_needle"));

    public static void init() {
    }

    public PressureRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T meter, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Anything that isn't a PressureGaugeBlockEntity is cast to PressureRegulatorBlockEntity,
        // so only those two types can be passed here.
        float current = meter instanceof PressureGaugeBlockEntity gauge
                ? gauge.needle
                : ((PressureRegulatorBlockEntity) meter).needle;
        float previous = meter instanceof PressureGaugeBlockEntity gauge
                ? gauge.previousNeedle
                : ((PressureRegulatorBlockEntity) meter).previousNeedle;
        // Interpolates between last tick's value and this tick's value by the partial tick.
        float progress = Mth.lerp(partial, previous, current);
        // Regulators are also read through PressureGaugeBlock.AXIS, so their block state must
        // carry that property.
        Direction.Axis axis = meter.getBlockState().getValue(PressureGaugeBlock.AXIS);

        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        // X turns 90 degrees about Y, Y turns 90 degrees about X, and Z keeps the model's default
        // orientation.
        if (axis == Direction.Axis.X)
            pose.mulPose(Axis.YP.rotationDegrees(90));
        else if (axis == Direction.Axis.Y)
            pose.mulPose(Axis.XP.rotationDegrees(90));
        pose.translate(-0.5, -0.5, -0.5);

        // The second pass turns 180 degrees to put a needle on the opposite face.
        for (int side = 0; side < 2; side++) {
            pose.pushPose();
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(side * 180));
            pose.translate(-0.5, -0.5, -0.5);
            // Uses the same sweep as the flow meter: progress 0 to 1 moves the needle from -45 to
            // -315 degrees about the pivot at y 0.5, z 0.5.
            CachedBuffers.partial(NEEDLE, meter.getBlockState())
                    .translate(0, 0.5, 0.5)
                    .rotate((float) (Math.PI * (-0.25 - progress * 1.5)), Direction.EAST)
                    .translate(0, -0.5, -0.5)
                    .light(light)
                    .renderInto(pose, buffers.getBuffer(RenderType.solid()));
            pose.popPose();
        }
        pose.popPose();
    }
}
