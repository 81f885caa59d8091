/*
 * Supplies tint colours. When the BitsBobs compat reports loaded, paintable pipe blocks take their
 * colour from PipeColors at their position, while the high-pressure pump block and item and the
 * hose item get fixed tints.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.FluidworksContent;
import com.lorvivik.fluidworks.PipeColorRules;
import com.lorvivik.fluidworks.PipeColors;
import com.lorvivik.fluidworks.TfmgCompat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

public final class FluidworksColors {
    public static void blocks(RegisterColorHandlersEvent.Block e) {
        if (BitsBobsCompat.loaded()) {
            // Without a world or position, such as when no placed block is being drawn, the colour
            // lookup falls back to 0 before PipeColorRules.rgb converts it.
            e.register((state, world, pos, index) -> PipeColorRules.rgb(world != null && pos != null
                    ? PipeColors.color(world, pos) : 0), TfmgCompat.paintableBlocks().stream()
                    .filter(block -> !BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("create"))
                    .toArray(Block[]::new));
        }
        e.register((state, world, pos, index) -> 0xBC8273, FluidworksContent.HIGH_PUMP.get());
    }

    public static void items(RegisterColorHandlersEvent.Item e) {
        e.register((stack, index) -> 0xBC8273, FluidworksContent.HIGH_PUMP_ITEM.get());
        e.register((stack, index) -> 0x6F6253, FluidworksContent.HOSE.get());
    }
}
