/*
 * Defines the shutoff valve as an axis-aligned pipe block holding a ShutoffValveBlockEntity. It is
 * the gauge's in-line pipe block (placement, wrench, outline, kept instead of a plain pipe) with
 * its own block entity type. OPEN mirrors whether the valve passes fluid; only the block entity
 * writes it, each server tick, so the model can show the handle position.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class ShutoffValveBlock extends PressureGaugeBlock {
    public static final MapCodec<ShutoffValveBlock> CODEC = simpleCodec(ShutoffValveBlock::new);
    /**
     * Written by ShutoffValveBlockEntity.tick from open(); true while fluid may pass.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public ShutoffValveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts closed; the block entity sets the real value on its first server tick.
        registerDefaultState(defaultBlockState().setValue(OPEN, false));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(OPEN);
    }

    @Override
    public BlockEntityType<? extends SmartBlockEntity> getBlockEntityType() {
        return FluidworksContent.SHUTOFF_ENTITY.get();
    }
}
