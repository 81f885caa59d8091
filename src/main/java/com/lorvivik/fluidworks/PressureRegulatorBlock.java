/*
 * Defines the pipe block that holds a pressure regulator block entity. It is the gauge's block
 * (placement, wrench, shapes, AXIS as PressureRenderer reads it) with the regulator's own block
 * entity type.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PressureRegulatorBlock extends PressureGaugeBlock {
    public static final MapCodec<PressureRegulatorBlock> CODEC = simpleCodec(PressureRegulatorBlock::new);

    public PressureRegulatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntityType<? extends SmartBlockEntity> getBlockEntityType() {
        return FluidworksContent.REGULATOR_ENTITY.get();
    }
}
