/*
 * Scales the pressure that Create's pump hands out to its network, but only for pumps whose block
 * entity is a HighPressurePumpBlockEntity.
 */
package com.lorvivik.fluidworks.mixin;

import com.lorvivik.fluidworks.FluidworksConfig;
import com.lorvivik.fluidworks.HighPressurePumpBlockEntity;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = PumpBlockEntity.class, remap = false)
public abstract class HighPressurePumpMixin {
    /**
     * STORE with ordinal 0 rewrites the first float local as it is assigned in
     * distributePressureTo, so later code reads the scaled value.
     */
    @ModifyVariable(method = "distributePressureTo", at = @At("STORE"), ordinal = 0)
    private float fluidworks$boostPressure(float pressure) {
        // The cast through Object is needed because the mixin class is not a
        // HighPressurePumpBlockEntity at compile time; with a multiplier of 2.0, a pressure of 16
        // becomes 32.
        if ((Object) this instanceof HighPressurePumpBlockEntity)
            return (float) (pressure * FluidworksConfig.PUMP_MULTIPLIER.get().doubleValue());
        return pressure;
    }
}
