/*
 * Draws the high-pressure pump's spinning cog through Create's kinetic renderer: renderSafe takes
 * the model for the block state shown and passes it, with that state's render type, to the shared
 * rotating-buffer routine.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.HighPressurePumpBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

public final class HighPressurePumpRenderer extends KineticBlockEntityRenderer<HighPressurePumpBlockEntity> {
    public HighPressurePumpRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(HighPressurePumpBlockEntity be, float partialTicks,
                              PoseStack poses, MultiBufferSource buffers, int light, int overlay) {
        var state = getRenderedBlockState(be);
        renderRotatingBuffer(be, getRotatedModel(be, state), poses,
                buffers.getBuffer(getRenderType(be, state)), light);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(HighPressurePumpBlockEntity be, BlockState state) {
        // Reuses Create's mechanical pump cog partial model, turned to match the state's facing
        // and tinted with the fixed colour 0xBC8273.
        return CachedBuffers.partialFacing(AllPartialModels.MECHANICAL_PUMP_COG, state)
                .color(0xBC8273);
    }
}
