/*
 * Runs ahead of Create's static pipe connection check, so a colour mismatch or a diagonal
 * neighbour settles the answer. Create's own logic runs only for compatible pipes whose neighbour
 * is not diagonal.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.DiagonalPipeBlock;
import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses pipe connections between incompatible colours and lets a diagonal pipe neighbour decide
 * the connection through its own facing property.
 */
@Mixin(value = FluidPipeBlock.class, remap = false, priority = 1100)
public abstract class DiagonalPipeConnectionMixin {
    @Inject(method = "canConnectTo", at = @At("HEAD"), cancellable = true)
    private static void fluidworks$diagonalPort(BlockAndTintGetter world, BlockPos pos, BlockState neighbour, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // The position one step against direction is compared with pos for colour compatibility.
        // This check runs before the diagonal case, so a mismatch refuses even a diagonal
        // neighbour.
        if (!PipeColors.compatible(world, pos.relative(direction.getOpposite()), pos)) {
            cir.setReturnValue(false);
            return;
        }
        if (neighbour.getBlock() instanceof DiagonalPipeBlock) {
            // The diagonal's property for the face pointing back is returned as is. For example,
            // connecting EAST reads the diagonal's WEST property.
            cir.setReturnValue(neighbour.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction.getOpposite())));
        }
    }
}
