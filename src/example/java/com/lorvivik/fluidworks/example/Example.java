/*
 * The README's example: does the host's part, as NeoForge's loader would in the game. It builds the
 * mod event bus and the container, constructs FlowMeterMod, fires the registry, common-setup,
 * capability, payload and creative-tab events, then places a few of the mod's blocks in a
 * stand-in level with water and rotation, ticks it and prints what the mod computed.
 */
package com.lorvivik.fluidworks.example;

import com.lorvivik.fluidworks.BitsBobsInteractionEvents;
import com.lorvivik.fluidworks.FlowMeterBlockEntity;
import com.lorvivik.fluidworks.FlowMeterMod;
import com.lorvivik.fluidworks.FluidworksContent;
import com.lorvivik.fluidworks.client.HosePreview;
import com.lorvivik.fluidworks.client.SprinklerCoveragePreview;
import com.lorvivik.fluidworks.client.SprinklerScreenEvents;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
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
        // The loader registers the mod's @EventBusSubscriber classes on the game bus.
        for (Class<?> subscriber : new Class<?>[] {BitsBobsInteractionEvents.class, SprinklerScreenEvents.class,
                SprinklerCoveragePreview.class, HosePreview.class})
            NeoForge.EVENT_BUS.register(subscriber);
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
        System.out.println("Registered fluidworks blocks: " + BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals("fluidworks")).count());
        // A tank of water (x0), pipe, the high-pressure pump turning at 64 rpm (x2), pipe, a flow
        // meter (x4), pipe, an empty tank (x6). The tanks are a plain block whose fluid handler
        // the host provides.
        Block tankBlock = new Block(BlockBehaviour.Properties.of());
        Map<BlockPos, FluidTank> tanks = new HashMap<>();
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.FluidHandler.BLOCK, (l, p, s, be, side) -> tanks.get(p), tankBlock);
        ServerLevel level = new ServerLevel();
        BlockPos source = new BlockPos(0, 0, 0), pump = new BlockPos(2, 0, 0), meter = new BlockPos(4, 0, 0), target = new BlockPos(6, 0, 0);
        tanks.put(source, new FluidTank(8000));
        tanks.get(source).fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
        tanks.put(target, new FluidTank(8000));
        level.setBlock(source, tankBlock.defaultBlockState(), 3);
        level.setBlock(target, tankBlock.defaultBlockState(), 3);
        level.setBlock(pump, FluidworksContent.HIGH_PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, Direction.EAST), 3);
        level.setBlock(meter, FlowMeterMod.METER.get().defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), 3);
        for (int x : new int[] {1, 3, 5})
            level.setBlock(new BlockPos(x, 0, 0), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        ((KineticBlockEntity) level.getBlockEntity(pump)).setSpeed(64);
        for (int tick = 0; tick < 40; tick++) level.tick();
        FlowMeterBlockEntity reading = (FlowMeterBlockEntity) level.getBlockEntity(meter);
        System.out.println("After 40 ticks: source " + tanks.get(source).getFluidAmount() + " mB, target "
                + tanks.get(target).getFluidAmount() + " mB");
        System.out.println("Flow meter: " + reading.fluidName() + " " + reading.format(reading.current()) + " now, "
                + reading.format(reading.average()) + " average, total " + reading.total() + " mB, toward "
                + reading.direction() + ", comparator " + reading.comparator());
    }
}
