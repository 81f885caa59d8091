/*
 * Client-side wiring: register runs the renderer classes' init hooks, then subscribes the
 * renderer, colour, meter and model handlers to the mod event bus so that each runs when its
 * registration event fires.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FluidworksContent;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class FluidworksClient {
    public static void register(IEventBus bus) {
        // These init calls come before any listener is added, so the renderer classes are loaded
        // and their static setup is done during register itself.
        MountedSprayRenderer.init();
        FountainRenderer.init();
        SnowCannonRenderer.init();
        SprinklerRenderer.init();
        PressureRenderer.init();
        bus.addListener(FluidworksClient::renderers);
        bus.addListener(FluidworksColors::blocks);
        bus.addListener(FluidworksColors::items);
        bus.addListener(MeterClient::renderers);
        bus.addListener(FluidworksClient::models);
        // Registered at lowest priority, so it runs after any normal-priority listeners of the
        // same event.
        bus.addListener(EventPriority.LOWEST, BitsBobsPipeModel::bake);
    }
    public static void models(ModelEvent.RegisterGeometryLoaders event) {
        // Binds the fluidworks:diagonal_pipe geometry loader id, which model files can name, to
        // DiagonalPipeModel.LOADER.
        event.register(ResourceLocation.fromNamespaceAndPath("fluidworks", "diagonal_pipe"), DiagonalPipeModel.LOADER);
    }

    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerBlockEntityRenderer(FluidworksContent.FOUNTAIN_ENTITY.get(), FountainRenderer::new);
        // Tee, coupler and spigot entities share one hose renderer, and the gauge and regulator
        // below share the pressure renderer.
        e.registerBlockEntityRenderer(FluidworksContent.TEE_ENTITY.get(), HoseRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.COUPLER_ENTITY.get(), HoseRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.SNOW_ENTITY.get(), SnowCannonRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.GAUGE_ENTITY.get(), PressureRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.REGULATOR_ENTITY.get(), PressureRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.SPIGOT_ENTITY.get(), HoseRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.HIGH_PUMP_ENTITY.get(), HighPressurePumpRenderer::new);
        e.registerBlockEntityRenderer(FluidworksContent.SPRINKLER_ENTITY.get(), SprinklerRenderer::new);
    }
}
