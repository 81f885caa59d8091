/*
 * Runs the compatibility migration on each Create smart block entity right after its initialize
 * method finishes, passing the entity itself.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SmartBlockEntity.class, remap = false)
public abstract class BitsBobsMigrationMixin {
    @Inject(method = "initialize", at = @At("TAIL"))
    private void fluidworks$migrate(CallbackInfo ci) {
        // The cast through Object lets the mixin class refer to itself as its target type.
        BitsBobsCompat.migrate((SmartBlockEntity) (Object) this);
    }
}
