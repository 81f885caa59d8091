package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.example.Example;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client wiring that FlowMeterMod hands the mod bus on the client. */
class ClientJobsTest {
    @BeforeAll
    static void start() {
        Example.start();
    }

    @Test
    void clientRegistrationHooksEveryRendererAndColourHandler() {
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        Example.BUS.post(renderers);
        for (var type : java.util.List.of(FluidworksContent.FOUNTAIN_ENTITY, FluidworksContent.TEE_ENTITY, FluidworksContent.COUPLER_ENTITY,
                FluidworksContent.SNOW_ENTITY, FluidworksContent.GAUGE_ENTITY, FluidworksContent.REGULATOR_ENTITY, FluidworksContent.SPIGOT_ENTITY,
                FluidworksContent.HIGH_PUMP_ENTITY, FluidworksContent.SPRINKLER_ENTITY, FlowMeterMod.METER_ENTITY))
            assertTrue(renderers.blockEntityRenderers.containsKey(type.get()), type.getId() + " has no renderer");
        RegisterColorHandlersEvent.Block blocks = new RegisterColorHandlersEvent.Block();
        Example.BUS.post(blocks);
        assertEquals(0xBC8273, blocks.colors.get(FluidworksContent.HIGH_PUMP.get()).getColor(FluidworksContent.HIGH_PUMP.get().defaultBlockState(), null, null, 0));
        assertEquals(0xFFFFFF, blocks.colors.get(FluidworksContent.DIAGONAL.get()).getColor(FluidworksContent.DIAGONAL.get().defaultBlockState(), null, null, 0));
        RegisterColorHandlersEvent.Item items = new RegisterColorHandlersEvent.Item();
        Example.BUS.post(items);
        assertEquals(0x6F6253, items.colors.get(FluidworksContent.HOSE.get()).getColor(new net.minecraft.world.item.ItemStack(FluidworksContent.HOSE.get()), 0));
    }
}
