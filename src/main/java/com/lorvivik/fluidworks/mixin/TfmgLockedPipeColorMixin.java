package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.drmangotea.tfmg.content.decoration.pipes.TFMGPipeBlockEntity", remap = false)
public abstract class TfmgLockedPipeColorMixin {
    /**
     * Runs after updatePipe and replaces its returned state.
     */
    @Inject(method = "updatePipe", at = @At("RETURN"), cancellable = true)
    private void fluidworks$unlock(LevelAccessor level, BlockPos pos, BlockState state, CallbackInfoReturnable<BlockState> cir) {
        // The incoming state, with COLOR refreshed when compatibility applies, is copied onto the
        // state updatePipe produced.
        BlockState locked = PipeColors.copy(BitsBobsCompat.loaded() && state.hasProperty(PipeColors.COLOR) ? state.setValue(PipeColors.COLOR, PipeColors.color(level, pos)) : state, cir.getReturnValue());
        // For Create fluid pipes, updateBlockState is run again with UP as the preferred side and
        // a null axis direction. This recomputes the ports on the copied state and also goes
        // through the updateBlockState hook.
        if (locked.getBlock() instanceof FluidPipeBlock pipe) locked = pipe.updateBlockState(locked, Direction.UP, null, level, pos);
        // Reports a topology change before returning, which is how networks learn that the pipe
        // layout changed.
        PipeColors.topologyChanged();
        cir.setReturnValue(locked);
    }
}
