/*
 * Makes a fluid pipe's transport behaviour report no connection toward a neighbour whose pipe
 * colour is incompatible, so differently coloured adjacent pipes do not link.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FluidTransportBehaviour.class, remap = false)
public abstract class PipeColorConnectionCacheMixin extends BlockEntityBehaviour {
    /**
     * This constructor is only there because the class extends BlockEntityBehaviour, which gives
     * it access to the protected blockEntity field.
     */
    protected PipeColorConnectionCacheMixin(SmartBlockEntity be) { super(be); }
    @Inject(method = "getConnection", at = @At("HEAD"), cancellable = true)
    private void fluidworks$connection(Direction direction, CallbackInfoReturnable<PipeConnection> cir) {
        Level level = blockEntity.getLevel(); BlockPos pos = blockEntity.getBlockPos();
        // Neighbours in unloaded chunks are not tested, and the original getConnection then runs.
        // Only an incompatible pair returns null, which cancels the original lookup.
        if (level != null && level.hasChunkAt(pos.relative(direction)) && !PipeColors.compatible(level, pos, pos.relative(direction))) cir.setReturnValue(null);
    }
}
