// Stand-in for Create's FluidTransportBehaviour (not the real mod): the sides a pipe block can carry fluid through, as PipeConnections.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public abstract class FluidTransportBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FluidTransportBehaviour> TYPE = new BehaviourType<>("FluidTransport");

    public enum UpdatePhase { WAIT_FOR_PUMPS, FLIP_FLOWS, IDLE }

    /**
     * This stub has only three kinds, unlike Create, which also has others such as detailed
     * connections and drain attachments.
     */
    public enum AttachmentTypes { NONE, CONNECTION, RIM }

    /** One connection per side the pipe can carry flow toward; null until first needed. */
    public Map<Direction, PipeConnection> interfaces;
    public UpdatePhase phase = UpdatePhase.WAIT_FOR_PUMPS;

    public FluidTransportBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public abstract boolean canHaveFlowToward(BlockState state, Direction direction);

    public boolean canPullFluidFrom(FluidStack fluid, BlockState state, Direction direction) {
        return true;
    }

    public PipeConnection getConnection(Direction side) {
        createConnectionData();
        return interfaces == null ? null : interfaces.get(side);
    }

    public void createConnectionData() {
        if (interfaces != null || getWorld() == null)
            return;
        interfaces = new EnumMap<>(Direction.class);
        BlockState state = blockEntity.getBlockState();
        for (Direction d : Direction.values())
            if (canHaveFlowToward(state, d))
                interfaces.put(d, new PipeConnection(d));
        phase = UpdatePhase.IDLE;
    }

    @Override
    public void tick() {
        Level level = getWorld();
        if (level == null || level.isClientSide)
            return;
        createConnectionData();
        for (PipeConnection connection : interfaces.values().toArray(new PipeConnection[0]))
            connection.tick(level);
    }

    public AttachmentTypes getRenderedRimAttachment(BlockAndTintGetter world, BlockPos pos, BlockState state, Direction direction) {
        if (!canHaveFlowToward(state, direction))
            return AttachmentTypes.NONE;
        FluidTransportBehaviour other = FluidPropagator.getPipe(world, pos.relative(direction));
        return other != null && other.canHaveFlowToward(world.getBlockState(pos.relative(direction)), direction.getOpposite())
                ? AttachmentTypes.CONNECTION : AttachmentTypes.RIM;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
