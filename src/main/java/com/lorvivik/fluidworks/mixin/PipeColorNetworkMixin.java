/*
 * Makes each fluid network rebuild itself when the global pipe topology revision changes, and
 * hides connections between incompatible colours from its face lookups. The tick check and the get
 * override work together: the reset clears the cached state, and the rebuilt state is filtered by
 * colour.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.PipeColors;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.PipeConnection;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FluidNetwork.class, remap = false)
public abstract class PipeColorNetworkMixin {
    @Shadow Level world;
    /**
     * Starts at -1, so the first tick resets the network unless the global revision is also -1.
     */
    @Unique private long fluidworks$revision = -1L;

    @Inject(method = "tick", at = @At("HEAD"))
    private void fluidworks$invalidate(CallbackInfo ci) {
        long current = PipeColors.topologyRevision;
        // Each network resets at most once per revision change, on its next tick, and then records
        // the revision it has seen.
        if (fluidworks$revision != current) {
            fluidworks$revision = current;
            reset();
        }
    }

    @Shadow public abstract void reset();
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void fluidworks$edge(BlockFace face, CallbackInfoReturnable<PipeConnection> cir) {
        // Faces that reach into unloaded chunks keep their original connection. Otherwise an
        // incompatible pair yields null instead of the stored connection.
        if (world.hasChunkAt(face.getConnectedPos()) && !PipeColors.compatible(world, face.getPos(), face.getConnectedPos())) cir.setReturnValue(null);
    }
}
