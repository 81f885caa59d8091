// Stand-in for Create's FluidPropagator (not the real mod): finds pipe behaviours and drops cached connections after a pipe changes.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class FluidPropagator {
    public static FluidTransportBehaviour getPipe(BlockGetter reader, BlockPos pos) {
        return BlockEntityBehaviour.get(reader, pos, FluidTransportBehaviour.TYPE);
    }

    public static void propagateChangedPipe(LevelAccessor world, BlockPos pos, BlockState removedState) {
        resetConnections(world, pos);
        // In this stub only this pipe and its six neighbours are reset, unlike Create, which
        // searches further along connected pipes for pumps to update.
        for (Direction d : Direction.values())
            resetConnections(world, pos.relative(d));
    }

    private static void resetConnections(LevelAccessor world, BlockPos pos) {
        FluidTransportBehaviour pipe = getPipe(world, pos);
        if (pipe == null)
            return;
        if (pipe.interfaces != null)
            pipe.interfaces.values().forEach(PipeConnection::wipePressure);
        pipe.interfaces = null;
        pipe.phase = FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
    }
}
