// Stand-in for Create's PumpBlockEntity (not the real mod): while spinning, marks pressure and flows on the pipes behind (pull) and in front (push).
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public class PumpBlockEntity extends KineticBlockEntity {
    public static final BlockEntityType<PumpBlockEntity> TYPE = BlockEntityType.Builder
            .<PumpBlockEntity>of((pos, state) -> new PumpBlockEntity(PumpBlockEntity.TYPE, pos, state))
            .build(null);

    static {
        // Create registers its block entity types; mods read their ids (e.g. the namespace).
        net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.register(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create", "mechanical_pump"), TYPE);
    }

    public PumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        behaviours.add(new PumpFluidTransferBehaviour(this));
    }

    @Override
    public void tick() {
        if (level != null && !level.isClientSide && getSpeed() != 0) {
            Direction front = getBlockState().getValue(PumpBlock.FACING);
            distributePressureTo(front);
            distributePressureTo(front.getOpposite());
        }
        super.tick();
    }

    /** The back pulls, the front pushes. */
    public boolean isPullingOnSide(boolean front) {
        return !front;
    }

    /**
     * Walks the pipes connected on one side (breadth first, each pipe once) and records on every connection
     * the pressure |speed| and a flow pointing away from the pump (push side) or toward it (pull side).
     * Open ends become targets (push) or, where their pipe can pull from them, sources owning a FluidNetwork (pull).
     */
    protected void distributePressureTo(Direction side) {
        float pressure = Math.abs(getSpeed());
        boolean pull = isPullingOnSide(side == getBlockState().getValue(PumpBlock.FACING));
        List<BlockFace> frontier = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        visited.add(worldPosition);
        frontier.add(new BlockFace(worldPosition, side));
        while (!frontier.isEmpty()) {
            BlockFace face = frontier.remove(0);
            FluidTransportBehaviour here = FluidPropagator.getPipe(level, face.getPos());
            PipeConnection out = here == null ? null : here.getConnection(face.getFace());
            if (out == null)
                continue;
            BlockPos next = face.getConnectedPos();
            Direction back = face.getFace().getOpposite();
            if (!level.isLoaded(next))
                continue;
            BlockState nextState = level.getBlockState(next);
            FluidTransportBehaviour there = FluidPropagator.getPipe(level, next);
            if (there == null || !there.canHaveFlowToward(nextState, back)) {
                if (pull && !here.canPullFluidFrom(FluidStack.EMPTY, level.getBlockState(face.getPos()), face.getFace()))
                    continue;
                out.setFlow(level, pull, pressure);
                out.setOpenEnd(level, face, pull);
                continue;
            }
            boolean passes = pull
                    ? here.canPullFluidFrom(FluidStack.EMPTY, level.getBlockState(face.getPos()), face.getFace())
                    : there.canPullFluidFrom(FluidStack.EMPTY, nextState, back);
            if (!passes || next.equals(worldPosition))
                continue;
            PipeConnection in = there.getConnection(back);
            if (in == null)
                continue;
            out.setFlow(level, pull, pressure);
            in.setFlow(level, !pull, pressure);
            if (!visited.add(next) || there.blockEntity instanceof PumpBlockEntity)
                continue;
            for (Direction d : Direction.values())
                if (d != back && there.canHaveFlowToward(nextState, d))
                    frontier.add(new BlockFace(next, d));
        }
    }

    /** The pump itself carries fluid along its facing axis, entering at the back. */
    public static class PumpFluidTransferBehaviour extends FluidTransportBehaviour {
        public PumpFluidTransferBehaviour(SmartBlockEntity be) {
            super(be);
        }

        @Override
        public boolean canHaveFlowToward(BlockState state, Direction direction) {
            return state.hasProperty(PumpBlock.FACING) && state.getValue(PumpBlock.FACING).getAxis() == direction.getAxis();
        }

        @Override
        public boolean canPullFluidFrom(FluidStack fluid, BlockState state, Direction direction) {
            return blockEntity instanceof PumpBlockEntity pump && pump.isPullingOnSide(direction == state.getValue(PumpBlock.FACING));
        }
    }
}
