/*
 * Registers the flow meter's block entity renderer on the client unless FlowMeterMod.STANDALONE is
 * set.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FlowMeterMod;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class MeterClient {
    static {
        // Calling the empty init() still loads MeterRenderer, which runs its static model setup
        // early.
        if (!FlowMeterMod.STANDALONE)
            MeterRenderer.init();
    }

    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        if (!FlowMeterMod.STANDALONE)
            event.registerBlockEntityRenderer(FlowMeterMod.METER_ENTITY.get(), MeterRenderer::new);
    }
}
