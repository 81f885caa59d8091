/*
 * When a TFMG community glass pipe turns back into a regular pipe, the glass state's properties
 * are carried onto the new state with PipeColors.copy.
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
@Mixin(targets = "com.drmangotea.tfmg.content.decoration.pipes.block.TFMGGlassPipeBlock", remap = false)
public abstract class TfmgCommunityGlassMixin {
    @Inject(method = "toRegularPipe", at = @At("RETURN"), cancellable = true)
    private void fluidworks$solid(LevelAccessor level, BlockPos pos, BlockState glass, CallbackInfoReturnable<BlockState> cir) {
        // With bits_n_bobs compatibility loaded, COLOR is first refreshed from the world at pos,
        // so the copied colour matches the placed pipe.
        if (BitsBobsCompat.loaded() && glass.hasProperty(PipeColors.COLOR)) glass = glass.setValue(PipeColors.COLOR, PipeColors.color(level, pos));
        // The converted state returned by TFMG is replaced by the copy result.
        cir.setReturnValue(PipeColors.copy(glass, cir.getReturnValue()));
    }
}
