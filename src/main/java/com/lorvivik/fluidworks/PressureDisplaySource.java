/*
 * Supplies one line of text from a pressure gauge to a Create display link: the gauge's head in
 * blocks. register queues the source in a display-source register on the mod bus and, at common
 * setup, offers it for the gauge block.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PressureDisplaySource extends SingleLineDisplaySource {
    private static final DeferredRegister<DisplaySource> SOURCES =
        DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "fluidworks");

    public static void register(IEventBus bus) {
        DeferredHolder<DisplaySource, PressureDisplaySource> source =
            SOURCES.register("pressure", PressureDisplaySource::new);
        bus.addListener((FMLCommonSetupEvent e) -> DisplaySource.BY_BLOCK.add(FluidworksContent.GAUGE.get(), source.get()));
        SOURCES.register(bus);
    }

    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // Any source that is not a gauge yields an empty line. Example: a head of 12.25 prints as
        // 12.3 blocks; Locale.ROOT keeps the decimal separator a dot.
        if (context.getSourceBlockEntity() instanceof PressureGaugeBlockEntity gauge)
            return Component.literal(String.format(Locale.ROOT, "%.1f blocks", gauge.head()));
        return EMPTY_LINE;
    }

    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        return 20;
    }
}
