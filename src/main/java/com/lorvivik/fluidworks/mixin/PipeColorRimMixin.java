/*
 * Forces a rim to be drawn on a pipe side that is open but faces an incompatible colour, so the
 * break between two colours is visible. It applies to both standard and straight pipe transport
 * behaviours. Every other side falls through to Create's own attachment logic.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity$StandardPipeFluidTransportBehaviour",
        "com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity$StraightPipeFluidTransportBehaviour"
}, remap = false)
public abstract class PipeColorRimMixin {
    @Inject(method = "getRenderedRimAttachment", at = @At("HEAD"), cancellable = true)
    private void fluidworks$rim(BlockAndTintGetter world, BlockPos pos, BlockState state, Direction direction,
                                CallbackInfoReturnable<FluidTransportBehaviour.AttachmentTypes> cir) {
        // Standard pipes expose a boolean property for each direction, which is used as is.
        // Straight pipes are open only along their axis: with AXIS=Y, direction UP is open and
        // NORTH is not.
        boolean open = state.hasProperty(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction))
                ? state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction))
                : state.hasProperty(AxisPipeBlock.AXIS) && state.getValue(AxisPipeBlock.AXIS) == direction.getAxis();
        // Closed sides and compatible neighbours leave the original method to decide the
        // attachment.
        if (open && !PipeColors.compatible(world, pos, pos.relative(direction))) cir.setReturnValue(FluidTransportBehaviour.AttachmentTypes.RIM);
    }
}
