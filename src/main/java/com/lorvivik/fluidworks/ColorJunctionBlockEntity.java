/*
 * Block entity for the color junction. It reuses Create's standard fluid pipe behaviour unchanged
 * and only binds it to the junction's registered block entity type.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class ColorJunctionBlockEntity extends FluidPipeBlockEntity {
    public ColorJunctionBlockEntity(final BlockPos pos, final BlockState state) {
        super(FluidworksContent.JUNCTION_ENTITY.get(), pos, state);
    }
}
