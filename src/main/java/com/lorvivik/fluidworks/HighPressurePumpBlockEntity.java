/*
 * Pump block entity for Create fluid pipes that, on the server, overwrites the pressure of every
 * pipe interface after the base pump has ticked. Its stress impact is a fixed config value. The
 * pressure it pushes is the absolute shaft speed times a config multiplier.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pump that writes its pipe pressures itself. For every pipe interface, the side the
 * pump pulls on gets the speed-scaled pressure and the other side gets zero; both are
 * set explicitly, every tick.
 */
public final class HighPressurePumpBlockEntity extends PumpBlockEntity {

    public HighPressurePumpBlockEntity(BlockPos pos, BlockState state) {
        super(FluidworksContent.HIGH_PUMP_ENTITY.get(), pos, state);
    }

    /**
     * Returns the config value regardless of speed or direction, and also stores it in
     * lastStressApplied. The double cast unboxes the config value before it is narrowed to float.
     */
    @Override
	public float calculateStressApplied() {
	    // Stress impact comes straight from the config value.
	    this.lastStressApplied = (float) (double) FluidworksConfig.PUMP_STRESS.get();
	    return this.lastStressApplied;
	}

    @Override
	public void tick() {
	    // The base pump logic runs first, so the pressures written below are the last ones set
	    // this tick.
	    super.tick();

	    if (level == null || level.isClientSide) {
	        return;
	    }

	    FluidTransportBehaviour behaviour = getBehaviour(FluidTransportBehaviour.TYPE);

	    if (behaviour == null || behaviour.interfaces == null) {
	        return;
	    }

	    // Uses the absolute speed, so direction only picks the side. For example, speed -64 with a
	    // multiplier of 2 gives 128.
	    float accessiblePressure =
	            (float) (Math.abs(this.getSpeed()) * FluidworksConfig.PUMP_MULTIPLIER.get());

	    for (Map.Entry<Direction, PipeConnection> entry : behaviour.interfaces.entrySet()) {
	        // The argument is true when this interface is the pump's front, the side FACING points
	        // to.
	        boolean pulling = this.isPullingOnSide(entry.getKey() == this.getBlockState().getValue(PumpBlock.FACING));

	        PipeConnection connection = entry.getValue();

	        // Both ends of the pair are written each tick, so a side that stops pulling drops to
	        // zero instead of keeping its old value.
	        connection.getPressure().set(pulling, accessiblePressure);
	        connection.getPressure().set(!pulling, 0f);
	    }
	}

}
