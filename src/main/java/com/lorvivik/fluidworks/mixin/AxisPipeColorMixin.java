/*
 * After Create turns an axis pipe back into a regular pipe, hands the colour helper the axis
 * pipe's state and Create's result, and returns what the helper gives back. When the compatibility
 * mod is loaded and the state has a colour property, that state is first recoloured from the
 * level.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AxisPipeBlock.class, remap = false)
public abstract class AxisPipeColorMixin {
    @Inject(method = "toRegularPipe", at = @At("RETURN"), cancellable = true)
    private void fluidworks$solid(LevelAccessor level, BlockPos pos, BlockState state,
                                  CallbackInfoReturnable<BlockState> cir) {
        // The axis state is the one that gets recoloured, not Create's result. The property check
        // is needed because setValue throws for a state without that property.
        cir.setReturnValue(PipeColors.copy(BitsBobsCompat.loaded() &&
            state.hasProperty(PipeColors.COLOR) ?
            state.setValue(PipeColors.COLOR, PipeColors.color(level, pos)) : state, cir.getReturnValue()));
    }
}
