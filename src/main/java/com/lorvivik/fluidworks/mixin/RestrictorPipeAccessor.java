/*
 * Exposes the private flow field of Create's PipeConnection through a generated getter.
 */
package com.lorvivik.fluidworks.mixin;

import com.simibubi.create.content.fluids.PipeConnection;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = PipeConnection.class, remap = false)
public interface RestrictorPipeAccessor {
    /**
     * The getter returns the field's Optional as stored, so callers must handle an empty Optional.
     */
    @Accessor("flow") Optional<PipeConnection.Flow> fluidworks$restrictionFlow();
}
