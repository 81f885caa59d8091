/*
 * Block entity for the diagonal pipe, adding one hook that resets its fluid transport after the
 * ports change.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class DiagonalPipeBlockEntity extends FluidPipeBlockEntity {

    public DiagonalPipeBlockEntity(BlockPos p, BlockState s) {
        super(FluidworksContent.DIAGONAL_ENTITY.get(), p, s);
    }

    public void resetTransport() {
        var behaviour = getBehaviour(com.simibubi.create.content.fluids.FluidTransportBehaviour.TYPE);
        if (behaviour != null) {
            // Drops the cached interface map and returns the behaviour to the pump-waiting phase;
            // onWrenched calls this after a port moves.
            behaviour.interfaces = null;
            behaviour.phase = com.simibubi.create.content.fluids.FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
        }
        notifyUpdate();
    }
}
