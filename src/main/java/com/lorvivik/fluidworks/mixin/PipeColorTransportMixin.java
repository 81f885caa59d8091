/*
 * Stops fluid flow from a standard or straight pipe toward a neighbour whose colour is
 * incompatible, by making canHaveFlowToward answer false for that side.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity$StandardPipeFluidTransportBehaviour",
        "com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity$StraightPipeFluidTransportBehaviour"
}, remap = false)
public abstract class PipeColorTransportMixin extends FluidTransportBehaviour {
    // This constructor exists only because the class extends FluidTransportBehaviour, which gives
    // it getWorld and getPos.
    protected PipeColorTransportMixin(SmartBlockEntity be) { super(be); }
    @Inject(method = "canHaveFlowToward", at = @At("HEAD"), cancellable = true)
    private void fluidworks$flow(BlockState state, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        Level level = getWorld(); BlockPos neighbour = getPos().relative(direction);
        // The original method still runs when the level is null, when the neighbour's chunk is not
        // loaded, or when the colours are compatible.
        if (level != null && level.hasChunkAt(neighbour) && !PipeColors.compatible(level, getPos(), neighbour)) cir.setReturnValue(false);
    }
}
