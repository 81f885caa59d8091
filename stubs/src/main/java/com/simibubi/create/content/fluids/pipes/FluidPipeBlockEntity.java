// Stand-in for Create's FluidPipeBlockEntity (not the real mod): a pipe whose open sides come from its block state.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FluidPipeBlockEntity extends SmartBlockEntity {
    public static final BlockEntityType<FluidPipeBlockEntity> TYPE = BlockEntityType.Builder
            .<FluidPipeBlockEntity>of((pos, state) -> new FluidPipeBlockEntity(FluidPipeBlockEntity.TYPE, pos, state))
            .build(null);

    static {
        // Create registers its block entity types; mods read their ids (e.g. the namespace).
        net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.register(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create", "fluid_pipe"), TYPE);
    }

    public FluidPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // In this stub only the transport behaviour is added, unlike Create, whose pipe entity
        // also adds a BracketedBlockEntityBehaviour, so pipes here carry no bracket behaviour.
        behaviours.add(new StandardPipeFluidTransportBehaviour(this));
    }

    public static class StandardPipeFluidTransportBehaviour extends FluidTransportBehaviour {
        public StandardPipeFluidTransportBehaviour(SmartBlockEntity be) {
            super(be);
        }

        @Override
        public boolean canHaveFlowToward(BlockState state, Direction direction) {
            return state.getBlock() instanceof FluidPipeBlock
                    && state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction));
        }

        @Override
        public AttachmentTypes getRenderedRimAttachment(BlockAndTintGetter world, BlockPos pos, BlockState state, Direction direction) {
            return super.getRenderedRimAttachment(world, pos, state, direction);
        }
    }
}
