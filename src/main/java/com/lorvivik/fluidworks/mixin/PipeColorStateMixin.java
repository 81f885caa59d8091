/*
 * Adds the COLOR property to Create's fluid pipe block states and passes every recomputed pipe
 * state through PipeColors.filter. As a result, port shapes are decided together with the
 * neighbours' colours.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 1100 is above Mixin's default of 1000.
 */
@Mixin(value = FluidPipeBlock.class, remap = false, priority = 1100)
public abstract class PipeColorStateMixin {
    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
    private void fluidworks$state(StateDefinition.Builder<Block, BlockState> builder, CallbackInfo ci) { builder.add(PipeColors.COLOR); }

    /**
     * At RETURN, the state Create computed is replaced by PipeColors.filter given that state, the
     * original state, the preferred side, the world and the position. preferredAxisDirection is
     * not passed on.
     */
    @Inject(method = "updateBlockState", at = @At("RETURN"), cancellable = true)
    private void fluidworks$ports(BlockState original, Direction preferredSide, Direction preferredAxisDirection,
                                  BlockAndTintGetter world, BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        cir.setReturnValue(PipeColors.filter(cir.getReturnValue(), original, preferredSide, world, pos));
    }
}
