/*
 * Adds diagonal pipe blocks in five extra materials when a mod with id tfmg is loaded. For each
 * material it registers a block and a block item on the shared deferred registers and keeps them
 * in maps keyed by material. diagonalBlocks returns the base diagonal pipe followed by these, and
 * paintableBlocks scans the block registry for every block that pipe painting supports. register
 * has to run while the deferred registers still accept entries, and the two lookups need
 * registration finished, since they call get and iterate the registry.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** TFMG compatibility: extra diagonal pipes in TFMG's materials, registered only when TFMG
    is loaded. */
public final class TfmgCompat {
    public static final List<String> MATERIALS = List.of("brass", "steel", "aluminum", "cast_iron", "plastic");

    /**
     * LinkedHashMap keeps the order of MATERIALS, so diagonalBlocks lists them in that order; both
     * maps stay empty without TFMG.
     */
    public static final Map<String, DeferredBlock<DiagonalPipeBlock>> DIAGONALS =
            new LinkedHashMap<>();
    public static final Map<String, DeferredItem<BlockItem>> ITEMS =
            new LinkedHashMap<>();

    private TfmgCompat() {}

    public static boolean loaded() {
        LoadingModList mods = LoadingModList.get();
        // A null mod list counts as TFMG not loaded.
        return mods != null && mods.getMods().stream().anyMatch(m -> m.getModId().equals("tfmg"));
    }

    /** Registers a diagonal pipe and its item per material; does nothing without TFMG. */
    public static void register() {
        if (!loaded()) return;
        for (String material : MATERIALS) {
            DeferredBlock<DiagonalPipeBlock> block = FluidworksContent.BLOCKS.register(
                    material + "_diagonal_pipe",
                    () -> new DiagonalPipeBlock(BlockBehaviour.Properties.of().strength(1.5F)
                            .sound(SoundType.METAL).noOcclusion()));
            DIAGONALS.put(material, block);
            ITEMS.put(material, FluidworksContent.ITEMS.registerSimpleBlockItem(block));
        }
    }

    public static Block[] diagonalBlocks() {
        var blocks = new ArrayList<Block>();
        blocks.add(FluidworksContent.DIAGONAL.get());
        DIAGONALS.values().forEach(b -> blocks.add(b.get()));
        return blocks.toArray(Block[]::new);
    }

    /** Every registered block whose default state pipe painting supports. */
    public static List<Block> paintableBlocks() {
        var blocks = new ArrayList<Block>();
        for (Block b : BuiltInRegistries.BLOCK) {
            if (PipeColors.supported(b.defaultBlockState())) blocks.add(b);
        }
        return blocks;
    }
}
