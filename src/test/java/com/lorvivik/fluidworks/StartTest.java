/*
 * Checks that starting the mod through the example host binds every deferred registration and
 * fills the creative tabs as expected. Both tests run after one start in the BeforeAll hook and
 * read shared static holders, so they rely on that start having fired the registration events.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod as the loader starts it: constructed by the example's host, its events fired. */
class StartTest {
    @BeforeAll
    static void start() {
        Example.start();
    }

    @Test
    void registrationEventsRegisterEveryBlockItemBlockEntityTypeSoundAndTheMeter() {
        // Every entry of each deferred register must be bound once the mod has started.
        for (var register : List.of(FluidworksContent.BLOCKS, FluidworksContent.ITEMS, FluidworksContent.ENTITIES, FluidworksSounds.SOUNDS))
            for (DeferredHolder<?, ?> holder : register.getEntries())
                assertTrue(holder.isBound(), holder.getId() + " is not registered");
        // The meter item must be the very instance registered under its id, and the meter block
        // entity type's first valid block must be the meter block.
        assertSame(FlowMeterMod.METER_ITEM.get(), net.minecraft.core.registries.BuiltInRegistries.ITEM.get(FlowMeterMod.METER_ITEM.getId()));
        assertSame(FlowMeterMod.METER.get(), FlowMeterMod.METER_ENTITY.get().getValidBlocks().iterator().next());
    }

    @Test
    void createsTabAndTheModsOwnTabListTheItemsAndAVanillaTabGetsNone() {
        // A vanilla tab's build event must receive no entries from the mod.
        var vanilla = new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.withDefaultNamespace("redstone_blocks")));
        Example.BUS.post(vanilla);
        assertTrue(vanilla.getEntries().isEmpty());
        // Building the mod's tab fills its display items; both it and the example's tab must list
        // the junction, gauge and regulator items.
        FluidworksContent.TAB.get().buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        for (var listed : List.of(Example.TAB.getEntries(), FluidworksContent.TAB.get().getDisplayItems()))
            for (var item : List.of(FluidworksContent.JUNCTION_ITEM, FluidworksContent.GAUGE_ITEM, FluidworksContent.REGULATOR_ITEM))
                assertTrue(listed.stream().anyMatch(s -> s.getItem() == item.get()), item.getId().toString());
    }
}
