// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the example name, registered in the block registry.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f, 6f)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(.5f)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(.6f)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().strength(.6f)));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission().randomTicks()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().replaceable()));
    /**
     * Fire, soul fire, ice, grass and the empty cauldron are plain blocks here, with none of the
     * behaviour of the game's own classes for them.
     */
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission().replaceable()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().noCollission().replaceable()));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().strength(.1f)));
    public static final Block ICE = register("ice", new Block(Properties.of().strength(.5f)));
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().strength(2f).noOcclusion()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(Properties.of().strength(2f).noOcclusion()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5f)) {
        @Override protected boolean isSignalSource(BlockState state) { return true; }
        @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    });

    private Blocks() {}

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
