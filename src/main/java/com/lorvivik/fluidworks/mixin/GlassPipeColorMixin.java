/*
 * Adds the shared pipe colour property to Create's glass fluid pipe block state, so glass pipe
 * states carry the same COLOR value as the other pipes.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GlassFluidPipeBlock.class, remap = false)
public abstract class GlassPipeColorMixin {
    /**
     * Injecting at TAIL appends COLOR after the block has registered its own properties, so the
     * existing properties are left as they are.
     */
    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"))
    private void fluidworks$state(StateDefinition.Builder<Block, BlockState> builder, CallbackInfo ci) { builder.add(PipeColors.COLOR); }
}
