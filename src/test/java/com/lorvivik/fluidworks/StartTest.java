package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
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
        for (var register : java.util.List.of(FluidworksContent.BLOCKS, FluidworksContent.ITEMS, FluidworksContent.ENTITIES, FluidworksSounds.SOUNDS))
            for (DeferredHolder<?, ?> holder : register.getEntries())
                assertTrue(holder.isBound(), holder.getId() + " is not registered");
        assertSame(FlowMeterMod.METER_ITEM.get(), net.minecraft.core.registries.BuiltInRegistries.ITEM.get(FlowMeterMod.METER_ITEM.getId()));
        assertSame(FlowMeterMod.METER.get(), FlowMeterMod.METER_ENTITY.get().getValidBlocks().iterator().next());
    }
}
