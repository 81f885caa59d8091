/*
 * A Create pump block that keeps the base pump behaviour but creates the mod's own high-pressure
 * pump block entity type.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class HighPressurePumpBlock extends PumpBlock {
    public HighPressurePumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends PumpBlockEntity> getBlockEntityType() {
        return FluidworksContent.HIGH_PUMP_ENTITY.get();
    }
}
