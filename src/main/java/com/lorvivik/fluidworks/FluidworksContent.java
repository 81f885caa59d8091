/*
 * Declares the mod's blocks, block items, block entity types and creative tab in NeoForge deferred
 * registers under the fluidworks namespace, then attaches them to the mod event bus. Each field
 * holds a lazy supplier that runs only when its registry fires. Item and block entity suppliers
 * can therefore call get() on blocks from this class, since blocks register first. register()
 * connects the registers, the server config, a common-setup hook and the capability listener.
 * capabilities() then exposes fluid and energy handlers on chosen faces of several block entities.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.decoration.bracket.BracketBlockItem;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static holders and static methods. Static fields and the static block initialize in
 * the order written.
 */
public final class FluidworksContent {
    /**
     * Entries added to these registers are only queued; nothing is created until register(bus)
     * attaches each register to the mod bus.
     */
    public static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks("fluidworks");
    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("fluidworks");
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fluidworks");

    /**
     * Most blocks here use these properties: strength 1.5 for hardness and resistance, copper
     * sounds, and noOcclusion so faces of neighbouring blocks are not culled against this non-full
     * block.
     */
    public static final DeferredBlock<SpigotBlock> SPIGOT = BLOCKS.register("spigot",
        () -> new SpigotBlock(BlockBehaviour.Properties.of()
            .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));

    public static final DeferredBlock<HoseCouplerBlock> COUPLER = BLOCKS.register("hose_coupler",
        () -> new HoseCouplerBlock(BlockBehaviour.Properties.of()
            .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    /**
     * registerSimpleBlockItem gives the item the block's own id, hose_coupler, with default item
     * properties.
     */
    public static final DeferredItem<BlockItem> COUPLER_ITEM =
        ITEMS.registerSimpleBlockItem(COUPLER);
    /**
     * The builder lists the blocks allowed to host this block entity. COUPLER.get() works inside
     * the supplier because block entity types register after blocks. build(null) passes no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HoseCouplerBlockEntity>>
        COUPLER_ENTITY = ENTITIES.register("hose_coupler",
            () -> BlockEntityType.Builder.of(HoseCouplerBlockEntity::new, COUPLER.get()).build(null));
    public static final DeferredBlock<HoseTeeBlock> HOSE_TEE = BLOCKS.register("hose_tee",
            () -> new HoseTeeBlock(BlockBehaviour.Properties.of()
                    .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));

    public static final DeferredBlock<TeeSpigotBlock> TEE_SPIGOT = BLOCKS.register("tee_spigot",
            () -> new TeeSpigotBlock(BlockBehaviour.Properties.of()
                    .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> HOSE_TEE_ITEM =
        ITEMS.register("hose_tee", () -> new BlockItem(HOSE_TEE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> TEE_SPIGOT_ITEM =
        ITEMS.registerSimpleBlockItem(TEE_SPIGOT);
    /**
     * One block entity type serves both the hose tee and the tee spigot. Placing either block
     * creates a HoseTeeBlockEntity, and both share the tee fluid capability registered in
     * capabilities().
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HoseTeeBlockEntity>>
        TEE_ENTITY = ENTITIES.register("hose_tee",
            () -> BlockEntityType.Builder.of(HoseTeeBlockEntity::new, HOSE_TEE.get(), TEE_SPIGOT.get()).build(null));

    /**
     * The guide and pipe mount are softer than the copper blocks, at strength 1, and use metal
     * sounds.
     */
    public static final DeferredBlock<Block> GUIDE = BLOCKS.register("hose_guide",
        () -> new HoseGuideBlock(BlockBehaviour.Properties.of()
            .strength(1f).sound(SoundType.METAL).noOcclusion()));
    public static final DeferredItem<BlockItem> SPIGOT_ITEM =
        ITEMS.registerSimpleBlockItem(SPIGOT);
    public static final DeferredItem<BlockItem> GUIDE_ITEM =
        ITEMS.registerSimpleBlockItem(GUIDE);

    public static final DeferredBlock<PipeMountBlock> PIPE_MOUNT = BLOCKS.register("pipe_mount",
        () -> new PipeMountBlock(BlockBehaviour.Properties.of()
            .strength(1f).sound(SoundType.METAL).noOcclusion()));
    /**
     * Registered by explicit id with Create's BracketBlockItem instead of a plain BlockItem from
     * registerSimpleBlockItem.
     */
    public static final DeferredItem<BracketBlockItem> PIPE_MOUNT_ITEM =
        ITEMS.register("pipe_mount", () -> new BracketBlockItem(PIPE_MOUNT.get(), new Item.Properties()));

    /**
     * The hose item stacks to one per slot.
     */
    public static final DeferredItem<HoseItem> HOSE =
        ITEMS.register("hose", () ->
            new HoseItem(new Item.Properties().stacksTo(1), false));
    public static final DeferredBlock<DiagonalPipeBlock> DIAGONAL =
        BLOCKS.register("diagonal_pipe", () ->
            new DiagonalPipeBlock(BlockBehaviour.Properties.of()
                    .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> DIAGONAL_PIPE =
        ITEMS.registerSimpleBlockItem(DIAGONAL);
    static {
        // Runs during class initialization, after every field above has been assigned and before
        // JUNCTION. Its effects are read later, through TfmgCompat.diagonalBlocks() in the
        // DIAGONAL_ENTITY supplier and through TfmgCompat.ITEMS in both creative tab listings.
        TfmgCompat.register();
    }

    public static final DeferredBlock<ColorJunctionBlock> JUNCTION = BLOCKS.register("color_junction",
        () -> new ColorJunctionBlock(BlockBehaviour.Properties.of()
            .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> JUNCTION_ITEM = ITEMS.registerSimpleBlockItem(JUNCTION);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ColorJunctionBlockEntity>>
        JUNCTION_ENTITY = ENTITIES.register("color_junction",
            () -> BlockEntityType.Builder.of(ColorJunctionBlockEntity::new, JUNCTION.get()).build(null));

    /**
     * The valid blocks come from TfmgCompat.diagonalBlocks() rather than from DIAGONAL alone. That
     * call is made only when the block entity registry fires, not at class load.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DiagonalPipeBlockEntity>>
        DIAGONAL_ENTITY = ENTITIES.register("diagonal_pipe",
            () -> BlockEntityType.Builder.of(DiagonalPipeBlockEntity::new, TfmgCompat.diagonalBlocks()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpigotBlockEntity>>
        SPIGOT_ENTITY = ENTITIES.register("spigot",
            () -> BlockEntityType.Builder.of(SpigotBlockEntity::new, SPIGOT.get()).build(null));

    public static final DeferredBlock<HighPressurePumpBlock> HIGH_PUMP = BLOCKS.register("high_pressure_pump",
        () -> new HighPressurePumpBlock(BlockBehaviour.Properties.of()
            .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> HIGH_PUMP_ITEM =
        ITEMS.registerSimpleBlockItem(HIGH_PUMP);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HighPressurePumpBlockEntity>>
        HIGH_PUMP_ENTITY = ENTITIES.register("high_pressure_pump",
            () -> BlockEntityType.Builder.of(HighPressurePumpBlockEntity::new, HIGH_PUMP.get()).build(null));

    public static final DeferredBlock<FlowRestrictorBlock> RESTRICTOR = BLOCKS.register("flow_restrictor",
            () -> new FlowRestrictorBlock(BlockBehaviour.Properties.of()
                .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> RESTRICTOR_ITEM =
        ITEMS.registerSimpleBlockItem(RESTRICTOR);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlowRestrictorBlockEntity>>
        RESTRICTOR_ENTITY = ENTITIES.register("flow_restrictor",
            () -> BlockEntityType.Builder.of(FlowRestrictorBlockEntity::new, RESTRICTOR.get()).build(null));
    public static final DeferredBlock<PressureGaugeBlock> GAUGE =
        BLOCKS.register("pressure_gauge", () -> new PressureGaugeBlock(BlockBehaviour.Properties.of()
            .strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> GAUGE_ITEM =
        ITEMS.registerSimpleBlockItem(GAUGE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PressureGaugeBlockEntity>>
        GAUGE_ENTITY = ENTITIES.register("pressure_gauge",
            () -> BlockEntityType.Builder.of(PressureGaugeBlockEntity::new, GAUGE.get()).build(null));

    public static final DeferredBlock<PressureRegulatorBlock> REGULATOR =
        BLOCKS.register("pressure_regulator", () -> new PressureRegulatorBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> REGULATOR_ITEM =
        ITEMS.registerSimpleBlockItem(REGULATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PressureRegulatorBlockEntity>>
        REGULATOR_ENTITY = ENTITIES.register("pressure_regulator",
            () -> BlockEntityType.Builder.of(PressureRegulatorBlockEntity::new, REGULATOR.get()).build(null));

    /**
     * The three sprinkler blocks share one class and differ only in their Kind argument.
     * SPRINKLER_ENTITY below lists all three, so each of them hosts a SprinklerBlockEntity.
     */
    public static final DeferredBlock<SprinklerBlock> SMALL_SPRINKLER =
        BLOCKS.register("small_sprinkler", () -> new SprinklerBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion(),
            SprinklerBlock.Kind.SMALL));
    public static final DeferredBlock<SprinklerBlock> ROTARY_SPRINKLER =
        BLOCKS.register("rotary_sprinkler", () -> new SprinklerBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion(),
            SprinklerBlock.Kind.ROTARY));
    public static final DeferredBlock<SprinklerBlock> DIRECTIONAL_SPRINKLER =
        BLOCKS.register("directional_sprinkler", () -> new SprinklerBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion(),
            SprinklerBlock.Kind.DIRECTIONAL));
    public static final DeferredItem<BlockItem> SMALL_SPRINKLER_ITEM =
        ITEMS.registerSimpleBlockItem(SMALL_SPRINKLER);
    public static final DeferredItem<BlockItem> ROTARY_SPRINKLER_ITEM =
        ITEMS.registerSimpleBlockItem(ROTARY_SPRINKLER);
    public static final DeferredItem<BlockItem> DIRECTIONAL_SPRINKLER_ITEM =
        ITEMS.registerSimpleBlockItem(DIRECTIONAL_SPRINKLER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SprinklerBlockEntity>>
        SPRINKLER_ENTITY = ENTITIES.register("sprinkler",
            () -> BlockEntityType.Builder.of(
                SprinklerBlockEntity::new,
                SMALL_SPRINKLER.get(), ROTARY_SPRINKLER.get(), DIRECTIONAL_SPRINKLER.get()).build(null));

    // Snow cannon: the head block sits above the body, whose block entity holds the input tank.
    public static final DeferredBlock<SnowCannonBlock> SNOW =
        BLOCKS.register("snow_cannon", () -> new SnowCannonBlock(
            BlockBehaviour.Properties.of().strength(2f).sound(SoundType.COPPER).noOcclusion()));
    /**
     * The head block gets no item and no block entity of its own. In capabilities(), its fluid
     * handler is found through the body block entity directly below it.
     */
    public static final DeferredBlock<SnowCannonTopBlock> SNOW_TOP =
        BLOCKS.register("snow_cannon_head", () -> new SnowCannonTopBlock(
            BlockBehaviour.Properties.of().strength(2f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> SNOW_ITEM =
        ITEMS.registerSimpleBlockItem(SNOW);
    /**
     * Only the body block, SNOW, is a valid host for this type, so the head never carries the tank
     * itself.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SnowCannonBlockEntity>>
        SNOW_ENTITY = ENTITIES.register("snow_cannon",
            () -> BlockEntityType.Builder.of(SnowCannonBlockEntity::new, SNOW.get()).build(null));

    public static final DeferredBlock<CheckValveBlock> CHECK =
        BLOCKS.register("check_valve", () -> new CheckValveBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> CHECK_ITEM =
        ITEMS.registerSimpleBlockItem(CHECK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CheckValveBlockEntity>>
        CHECK_ENTITY = ENTITIES.register("check_valve", () -> BlockEntityType.Builder.of(
            CheckValveBlockEntity::new, CHECK.get()).build(null));
    public static final DeferredBlock<ShutoffValveBlock> SHUTOFF =
        BLOCKS.register("shutoff_valve", () -> new ShutoffValveBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> SHUTOFF_ITEM =
        ITEMS.registerSimpleBlockItem(SHUTOFF);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShutoffValveBlockEntity>>
        SHUTOFF_ENTITY = ENTITIES.register("shutoff_valve", () -> BlockEntityType.Builder.of(
            ShutoffValveBlockEntity::new, SHUTOFF.get()).build(null));

    public static final DeferredBlock<FluidDetectorBlock> DETECTOR =
        BLOCKS.register("fluid_detector", () -> new FluidDetectorBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> DETECTOR_ITEM =
        ITEMS.registerSimpleBlockItem(DETECTOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidDetectorBlockEntity>>
        DETECTOR_ENTITY = ENTITIES.register("fluid_detector", () -> BlockEntityType.Builder.of(
            FluidDetectorBlockEntity::new, DETECTOR.get()).build(null));

    public static final DeferredBlock<FountainBlock> FOUNTAIN =
        BLOCKS.register("fountain_head", () -> new FountainBlock(
            BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> FOUNTAIN_ITEM =
        ITEMS.registerSimpleBlockItem(FOUNTAIN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FountainBlockEntity>>
        FOUNTAIN_ENTITY = ENTITIES.register("fountain_head", () -> BlockEntityType.Builder.of(
            FountainBlockEntity::new, FOUNTAIN.get()).build(null));
    /**
     * The creative tab has its own register, and it must be attached to the bus like the other
     * registers.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fluidworks");
    /**
     * The tab icon is built lazily from the spigot item. displayItems runs whenever the tab
     * contents are rebuilt and adds items in the order written. The title uses the translation key
     * itemGroup.fluidworks.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
        TABS.register("fluidworks", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.fluidworks"))
            .icon(() -> new ItemStack(SPIGOT_ITEM.get()))
            .displayItems((parameters, output) -> {
                output.accept(TEE_SPIGOT_ITEM.get());
                output.accept(COUPLER_ITEM.get());
                output.accept(SPIGOT_ITEM.get());
                output.accept(GUIDE_ITEM.get());
                output.accept(PIPE_MOUNT_ITEM.get());
                output.accept(HOSE.get());
                output.accept(DIAGONAL_PIPE.get());
                output.accept(JUNCTION_ITEM.get());
                // Adds each item in TfmgCompat.ITEMS in the map's iteration order, and adds
                // nothing when the map is empty.
                TfmgCompat.ITEMS.values().forEach(item -> output.accept(item.get()));
                output.accept(HIGH_PUMP_ITEM.get());
                output.accept(RESTRICTOR_ITEM.get());
                output.accept(GAUGE_ITEM.get());
                output.accept(REGULATOR_ITEM.get());
                output.accept(FOUNTAIN_ITEM.get());
                output.accept(SHUTOFF_ITEM.get());
                output.accept(DETECTOR_ITEM.get());
                output.accept(CHECK_ITEM.get());
                output.accept(SNOW_ITEM.get());
                output.accept(SMALL_SPRINKLER_ITEM.get());
                output.accept(ROTARY_SPRINKLER_ITEM.get());
                output.accept(DIRECTIONAL_SPRINKLER_ITEM.get());
                // The Flow Meter: our build's item, or — in standalone mode — that mod's
                // item if its jar is present (left out of the tab otherwise).
                if (!FlowMeterMod.STANDALONE) {
                    output.accept(FlowMeterMod.METER_ITEM.get());
                } else {
                    // BuiltInRegistries.ITEM returns air for an unknown id. The air check below
                    // therefore decides whether the other mod's meter is shown: if
                    // createflowmeter:flow_meter is not registered, the meter is left out.
                    Item meter = BuiltInRegistries.ITEM.get(
                        ResourceLocation.fromNamespaceAndPath("createflowmeter", "flow_meter"));
                    if (meter != Items.AIR) output.accept(meter);
                }
            }).build());

    /**
     * Must run before the registry events fire, or the queued entries are never registered. The
     * bus passed in has to be the mod event bus, since the registers and the setup and capability
     * events all fire there.
     */
    public static void register(IEventBus bus, ModContainer container) {
        // The sound and mounted-storage registers are attached first; they are separate registers
        // and are not part of BLOCKS or ITEMS.
        FluidworksSounds.SOUNDS.register(bus);
        MountedFluidworksStorage.TYPES.register(bus);
        // Hook up mounted storage and spray movement during common setup.
        bus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
            MountedFluidworksStorage.associate();
            SprayMovementBehaviour.register();
            BitsBobsCompat.register();
        }));
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
        PressureDisplaySource.register(bus);
        // The server config is built from FluidworksConfig.SPEC and stored as
        // fluidworks-server.toml. As a SERVER config it is loaded per world and sent from the
        // server to clients.
        container.registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER,
                FluidworksConfig.SPEC, "fluidworks-server.toml");
        // The method reference is registered for RegisterCapabilitiesEvent, chosen from the
        // parameter type of capabilities(). That event fires after registration, so each get()
        // inside it resolves.
        bus.addListener(FluidworksContent::capabilities);
    }

    // Fluid and energy capabilities, each limited to the block's input side (or any side when null).
    private static void capabilities(RegisterCapabilitiesEvent e) {
        // A fountain with FACING north returns its input handler for the south side and null for
        // any other side. A null side, as used for queries that name no face, always gets the
        // handler.
        e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FOUNTAIN_ENTITY.get(), (t, side) -> {
            Direction f = t.getBlockState().getValue(FountainBlock.FACING);
            // The check is negative: null is returned only when a side is given and it differs
            // from the back face. Otherwise the input tank is returned.
            return side != null && side != f.getOpposite() ? null : t.input;
        });
        e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, TEE_ENTITY.get(), (t, side) -> {
            // The tee accepts fluid only on the side stored in its PIPE state property, or for a
            // null side. Its other faces return null, so pipes on those faces find no handler.
            return side != null && side != t.getBlockState().getValue(HoseTeeBlock.PIPE) ? null :
                t.pipeHandler;
        });
        e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, SNOW_ENTITY.get(), (t, side) -> {
            Direction f = t.getBlockState().getValue(SnowCannonBlock.FACING);
            return side != null && side != f.getOpposite() ? null : t.input;
        });
        // registerBlock is used because the head has no block entity of its own. The lambda reads
        // the block entity one block below and returns null unless it is a snow cannon body.
        // Otherwise it exposes the body's input tank on the face opposite the head's own FACING,
        // or for a null side.
        e.registerBlock(Capabilities.FluidHandler.BLOCK, (level, pos, state, be, side) -> {
            // The be argument is ignored; the head's handler always comes from the block at
            // pos.below().
            BlockEntity here = level.getBlockEntity(pos.below());
            return here instanceof SnowCannonBlockEntity tank &&
                (side == null || side == state.getValue(SnowCannonBlock.FACING).getOpposite())
                ? tank.input : null;
        }, SNOW_TOP.get());
        // ELECTRIC is read once, when capabilities register, so changing it later does not add or
        // remove the energy capability.
        if(SnowCannonBlockEntity.ELECTRIC) {
            e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SNOW_ENTITY.get(), (t, side) -> {
                // Energy storage is returned for every side except up, including a null side. For
                // example, side DOWN or NORTH gets t.energy, while side UP gets null.
                return side != null && side == Direction.UP ? null : t.energy;
            });
        }
        // Sprinklers follow the fountain's rule: fluid enters only through the face opposite
        // FACING. All three sprinkler kinds share this registration through SPRINKLER_ENTITY.
        e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, SPRINKLER_ENTITY.get(), (t, side) -> {
            Direction f = t.getBlockState().getValue(SprinklerBlock.FACING);
            return side != null && side != f.getOpposite() ? null : t.input;
        });
        // The spigot uses the same facing rule, but it returns its handler field rather than an
        // input tank.
        e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, SPIGOT_ENTITY.get(), (t, side) -> {
            Direction f = t.getBlockState().getValue(SpigotBlock.FACING);
            return side != null && side != f.getOpposite() ? null : t.handler;
        });
    }

    /**
     * Adds the same items, in the same order, as the tab's displayItems, but without the flow
     * meter, to Create's main tab (create:base); every other tab's contents event gets nothing.
     */
    public static void addCreative(BuildCreativeModeTabContentsEvent e) {
        if (!e.getTabKey().location().equals(ResourceLocation.fromNamespaceAndPath("create", "base"))) return;
        e.accept(TEE_SPIGOT_ITEM);
        e.accept(COUPLER_ITEM);
        e.accept(SPIGOT_ITEM);
        e.accept(GUIDE_ITEM);
        e.accept(PIPE_MOUNT_ITEM);
        e.accept(HOSE);
        e.accept(DIAGONAL_PIPE);
        e.accept(JUNCTION_ITEM);
        // item.get() resolves each holder; tab contents are built after registration, so every
        // holder is bound by then.
        TfmgCompat.ITEMS.values().forEach(item -> e.accept(item.get()));
        e.accept(HIGH_PUMP_ITEM);
        e.accept(RESTRICTOR_ITEM);
        e.accept(GAUGE_ITEM);
        e.accept(REGULATOR_ITEM);
        e.accept(FOUNTAIN_ITEM);
        e.accept(SHUTOFF_ITEM);
        e.accept(DETECTOR_ITEM);
        e.accept(CHECK_ITEM);
        e.accept(SNOW_ITEM);
        e.accept(SMALL_SPRINKLER_ITEM);
        e.accept(ROTARY_SPRINKLER_ITEM);
        e.accept(DIRECTIONAL_SPRINKLER_ITEM);
    }
}
