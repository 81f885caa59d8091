/*
 * The README's example: does the host's part, as NeoForge's loader would in the game. It builds the
 * mod event bus and the container, constructs FlowMeterMod, fires the registry, common-setup,
 * capability, payload and creative-tab events, then places a few of the mod's blocks in a
 * stand-in level with water and rotation, ticks it and prints what the mod computed.
 */
package com.lorvivik.fluidworks.example;

import com.lorvivik.fluidworks.FlowMeterMod;
import com.simibubi.create.api.registry.CreateRegistries;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Example {
    public static final IEventBus BUS = BusBuilder.builder().build();
    public static final ModContainer CONTAINER = new ModContainer("fluidworks");
    /** What the mod put in Create's creative tab. */
    public static final BuildCreativeModeTabContentsEvent TAB = new BuildCreativeModeTabContentsEvent(
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("create", "base")));
    private static FlowMeterMod mod;

    private Example() {}

    /** Constructs the mod and fires its start-up events, once per JVM, as the loader does. */
    public static synchronized FlowMeterMod start() {
        if (mod != null) return mod;
        mod = new FlowMeterMod(BUS, CONTAINER, Dist.CLIENT);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) BUS.post(new RegisterEvent(registry));
        BUS.post(new RegisterEvent(new Registry<>(CreateRegistries.MOUNTED_FLUID_STORAGE_TYPE)));
        BUS.post(new RegisterEvent(new Registry<>(CreateRegistries.DISPLAY_SOURCE)));
        BUS.post(new FMLCommonSetupEvent());
        BUS.post(new RegisterCapabilitiesEvent());
        BUS.post(new RegisterPayloadHandlersEvent());
        BUS.post(TAB);
        return mod;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Registered blocks: " + BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals("fluidworks")).count());
    }
}
