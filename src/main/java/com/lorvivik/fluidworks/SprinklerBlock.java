/*
 * Defines the sprinkler head block shared by the small, rotary and directional sprinklers; the
 * three registered blocks differ only in their Kind. FACING is the way the head points, taken from
 * the clicked face on placement, and water enters through the opposite face. The block hosts a
 * SprinklerBlockEntity that ticks on both sides: the server sprays, the client animates. Placement,
 * the wrench, rotation, mirroring and the outline are the fountain head's.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class SprinklerBlock extends FountainBlock {
    /**
     * SMALL, ROTARY and DIRECTIONAL pick the radius, water cost, spray pattern and head model.
     * Serialised names are the lower-case constant names.
     */
    public enum Kind implements StringRepresentable {
        SMALL, ROTARY, DIRECTIONAL;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The kind is stored by its serialised name beside the properties, so each of the three
     * blocks decodes back to its own kind.
     */
    public static final MapCodec<SprinklerBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            propertiesCodec(),
            Codec.STRING.xmap(name -> Kind.valueOf(name.toUpperCase(Locale.ROOT)), Kind::getSerializedName)
                    .fieldOf("kind").forGetter(block -> block.kind))
            .apply(instance, SprinklerBlock::new));
    public final Kind kind;

    public SprinklerBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SprinklerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Both sides tick: the block entity sprays on the server and animates on the client.
        return createTickerHelper(type, FluidworksContent.SPRINKLER_ENTITY.get(), SprinklerBlockEntity::tick);
    }
}
