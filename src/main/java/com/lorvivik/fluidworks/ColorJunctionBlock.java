/*
 * Defines the color junction: a Create fluid pipe that joins pipes of any colour. It keeps Create's
 * pipe behaviour and only binds it to the junction's block entity type. PipeColors treats this
 * block as colour-neutral, so neighbours of every colour connect to it.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ColorJunctionBlock extends FluidPipeBlock {
    public static final MapCodec<ColorJunctionBlock> CODEC = simpleCodec(ColorJunctionBlock::new);

    public ColorJunctionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends PipeBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() {
        return FluidworksContent.JUNCTION_ENTITY.get();
    }
}
