/*
 * Declares a hose tee variant with a spigot, adding its own codec to the HoseTeeBlock behaviour.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A hose tee variant with a spigot. */
public final class TeeSpigotBlock extends HoseTeeBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone.
     */
    public static final MapCodec<TeeSpigotBlock> CODEC = simpleCodec(TeeSpigotBlock::new);

    public TeeSpigotBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }
}
