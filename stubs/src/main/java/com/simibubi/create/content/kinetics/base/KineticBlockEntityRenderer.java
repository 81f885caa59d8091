// Stand-in for Create's KineticBlockEntityRenderer (not the real mod): draws a rotating model, unrotated, with its light.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        renderSafe(be, partialTicks, ms, buffer, light, overlay);
    }

    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
    }

    protected BlockState getRenderedBlockState(T be) {
        return be.getBlockState();
    }

    protected RenderType getRenderType(T be, BlockState state) {
        return RenderType.solid();
    }

    protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
        return null;
    }

    /** Draws the buffer with the light as it is; the stand-in does not turn it by the kinetic angle. */
    protected void renderRotatingBuffer(T be, SuperByteBuffer buffer, PoseStack ms, VertexConsumer consumer, int light) {
        buffer.light(light).renderInto(ms, consumer);
    }
}
