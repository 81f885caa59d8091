/*
 * Works like the community glass conversion, but for the other TFMG glass pipe class. The
 * converted regular pipe state receives the glass state's properties through PipeColors.copy, with
 * COLOR refreshed from the world first when bits_n_bobs compatibility is loaded and the property
 * exists.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.PipeColors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.drmangotea.tfmg.content.decoration.pipes.TFMGGlassPipeBlock", remap = false)
public abstract class TfmgGlassColorMixin {
    @Inject(method = "toRegularPipe", at = @At("RETURN"), cancellable = true)
    private void fluidworks$solid(LevelAccessor level, BlockPos pos, BlockState glass, CallbackInfoReturnable<BlockState> cir) {
        cir.setReturnValue(PipeColors.copy(BitsBobsCompat.loaded() && glass.hasProperty(PipeColors.COLOR) ? glass.setValue(PipeColors.COLOR, PipeColors.color(level, pos)) : glass, cir.getReturnValue()));
    }
}
