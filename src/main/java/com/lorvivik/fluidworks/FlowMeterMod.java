/*
 * The mod's entry point. NeoForge constructs it with the mod event bus, the mod's container and
 * the side it runs on. The constructor connects what no other class connects: the content
 * registers, the meter and its config, the settings packets, the flow meter's display sources,
 * ComputerCraft when it is loaded and the client wiring on the client. The meter's own block,
 * item and block entity register only when no separate createflowmeter mod provides the meter.
 */
package com.lorvivik.fluidworks;

import com.lorvivik.fluidworks.client.FluidworksClient;
import com.lorvivik.fluidworks.compat.ComputerCraftCompat;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("fluidworks")
public final class FlowMeterMod {
    /**
     * True when a separately loaded createflowmeter mod, one not built from fluidworks, provides
     * the meter. The rule is MeterMixinPlugin's: then this mod's meter and its network mixin stay
     * out.
     */
    public static final boolean STANDALONE = LoadingModList.get() != null
        && LoadingModList.get().getMods().stream().anyMatch(mod -> mod.getModId().equals("createflowmeter")
            && !mod.getVersion().toString().contains("fluidworks"));

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fluidworks");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fluidworks");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fluidworks");
    private static final DeferredRegister<DisplaySource> SOURCES =
        DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "fluidworks");

    public static final DeferredBlock<FlowMeterBlock> METER = BLOCKS.register("flow_meter",
        () -> new FlowMeterBlock(BlockBehaviour.Properties.of()
            .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> METER_ITEM = ITEMS.registerSimpleBlockItem(METER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlowMeterBlockEntity>>
        METER_ENTITY = ENTITIES.register("flow_meter",
            () -> BlockEntityType.Builder.of(FlowMeterBlockEntity::new, METER.get()).build(null));

    public FlowMeterMod(IEventBus bus, ModContainer container, Dist dist) {
        FluidworksContent.register(bus, container);
        bus.addListener(FluidworksContent::addCreative);
        container.registerConfig(ModConfig.Type.COMMON, MeterConfig.SPEC);
        bus.addListener(FountainSettingsPacket::register);
        bus.addListener(SprinklerSettingsPacket::register);
        bus.addListener(SnowCannonSettingsPacket::register);
        bus.addListener(SprayActorStatusPacket::register);
        if (!STANDALONE) {
            BLOCKS.register(bus);
            ITEMS.register(bus);
            ENTITIES.register(bus);
            // One display source per reading, each shown for the meter block.
            for (FlowDisplaySource.Mode mode : FlowDisplaySource.Mode.values()) {
                DeferredHolder<DisplaySource, FlowDisplaySource> source = SOURCES.register(
                    "flow_" + mode.name().toLowerCase(Locale.ROOT), () -> new FlowDisplaySource(mode));
                bus.addListener((FMLCommonSetupEvent e) -> DisplaySource.BY_BLOCK.add(METER.get(), source.get()));
            }
            SOURCES.register(bus);
        }
        if (ModList.get().isLoaded("computercraft"))
            ComputerCraftCompat.register(bus);
        if (dist == Dist.CLIENT)
            FluidworksClient.register(bus);
    }
}
