/*
 * Exposes fluidworks block entities to ComputerCraft as peripherals by registering one peripheral
 * capability provider per block entity type. register must be given the event bus that fires
 * RegisterCapabilitiesEvent, and capabilities then binds each type to its wrapper. The side
 * argument is ignored, so a computer sees the same peripheral from every face.
 */
package com.lorvivik.fluidworks.compat;

import com.lorvivik.fluidworks.FlowMeterBlockEntity;
import com.lorvivik.fluidworks.FlowMeterMod;
import com.lorvivik.fluidworks.FlowRestrictorBlockEntity;
import com.lorvivik.fluidworks.FluidDetectorBlockEntity;
import com.lorvivik.fluidworks.FluidworksContent;
import com.lorvivik.fluidworks.FountainBlockEntity;
import com.lorvivik.fluidworks.ShutoffValveBlockEntity;
import com.lorvivik.fluidworks.SprinklerBlockEntity;

import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ComputerCraftCompat {

    public static void register(IEventBus bus) {
        bus.addListener(ComputerCraftCompat::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(PeripheralCapability.get(), FluidworksContent.FOUNTAIN_ENTITY.get(),
                (be, side) -> new FountainPeripheral((FountainBlockEntity) be));
        // The restrictor, shutoff valve and detector share one wrapper class. That class picks its
        // Lua type and its allowed calls from the runtime class of the entity.
        event.registerBlockEntity(PeripheralCapability.get(), FluidworksContent.RESTRICTOR_ENTITY.get(),
                (be, side) -> new FluidControlPeripheral((FlowRestrictorBlockEntity) be));
        event.registerBlockEntity(PeripheralCapability.get(), FluidworksContent.SHUTOFF_ENTITY.get(),
                (be, side) -> new FluidControlPeripheral((ShutoffValveBlockEntity) be));
        event.registerBlockEntity(PeripheralCapability.get(), FluidworksContent.DETECTOR_ENTITY.get(),
                (be, side) -> new FluidControlPeripheral((FluidDetectorBlockEntity) be));
        // The flow meter type is registered only when FlowMeterMod is not in standalone mode.
        if (!FlowMeterMod.STANDALONE) {
            event.registerBlockEntity(PeripheralCapability.get(), FlowMeterMod.METER_ENTITY.get(),
                    (be, side) -> new FlowMeterPeripheral((FlowMeterBlockEntity) be));
        }
        event.registerBlockEntity(PeripheralCapability.get(), FluidworksContent.SPRINKLER_ENTITY.get(),
                (be, side) -> new SprinklerPeripheral((SprinklerBlockEntity) be));
    }
}
