/*
 * When a TFMG community pipe is wrenched into its glass form, the pipe's current state is carried
 * onto the glass state before it is placed.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.PipeColors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.drmangotea.tfmg.content.decoration.pipes.block.TFMGPipeBlock", remap = false)
public abstract class TfmgCommunityPipeMixin {
    /**
     * The redirect replaces onWrenched's setBlockAndUpdate call, so the state TFMG would place is
     * intercepted.
     */
    @Redirect(method = "onWrenched", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private boolean fluidworks$glass(Level level, BlockPos pos, BlockState glass) {
        // The current state must be read before setBlockAndUpdate overwrites it.
        BlockState original = level.getBlockState(pos);
        // COLOR is refreshed from the world only when bits_n_bobs compatibility is loaded and the
        // state has that property.
        if (BitsBobsCompat.loaded() && original.hasProperty(PipeColors.COLOR)) original = original.setValue(PipeColors.COLOR, PipeColors.color(level, pos));
        // The boolean from the real placement is passed back to onWrenched unchanged.
        return level.setBlockAndUpdate(pos, PipeColors.copy(original, glass));
    }
}
