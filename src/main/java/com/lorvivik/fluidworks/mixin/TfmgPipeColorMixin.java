/*
 * Hooks the TFMG pipe block in two places. The first passes its recomputed states through
 * PipeColors.filter, as is done for Create's fluid pipes. The second, in onWrenched, carries the
 * current pipe state onto the glass state being placed.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.PipeColors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.drmangotea.tfmg.content.decoration.pipes.TFMGPipeBlock", remap = false)
public abstract class TfmgPipeColorMixin {
    @Inject(method = "updateBlockState", at = @At("RETURN"), cancellable = true)
    private void fluidworks$ports(BlockState original, Direction side, Direction axis, BlockAndTintGetter level, BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        // The state TFMG computed, the original state, the side and the position go to filter; the
        // axis argument is not used.
        cir.setReturnValue(PipeColors.filter(cir.getReturnValue(), original, side, level, pos));
    }

    @Redirect(method = "onWrenched", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private boolean fluidworks$glass(Level level, BlockPos pos, BlockState glass) {
        // The current state is read before placement. Only when bits_n_bobs compatibility is
        // loaded is its COLOR overwritten from the world, and then it is copied onto the glass
        // state before setBlockAndUpdate.
        return level.setBlockAndUpdate(pos, PipeColors.copy(BitsBobsCompat.loaded() ? level.getBlockState(pos).setValue(PipeColors.COLOR, PipeColors.color(level, pos)) : level.getBlockState(pos), glass));
    }
}
