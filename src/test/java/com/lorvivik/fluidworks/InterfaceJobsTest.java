/*
 * Tests the player-facing and computer-facing parts of the mod. Right-clicking a block on the
 * client opens its settings screen, and clicking widgets and Apply sends a packet the server
 * applies to the block entity. Packet codecs must survive a round trip, display link sources and
 * ComputerCraft peripherals must read and change live block entities, and the server and common
 * configs must come from the mod container. Live readings need fluid moving, so line builds a
 * pumped run with a chosen device at P and ticks it. open keeps client and server copies of the
 * block at P and routes client packets to a server player, and click drives a screen by widget
 * label.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.fluidworks.client.*;
import com.lorvivik.fluidworks.compat.*;
import com.lorvivik.fluidworks.example.Example;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.*;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

/** Settings screens and packets, display links, ComputerCraft peripherals and config (jobs 22-25). */
class InterfaceJobsTest {
    static final Block TANK = new Block(BlockBehaviour.Properties.of());
    /**
     * Shared across the tests; line clears and refills it on each call, and the TANK provider
     * returns the entry for its position.
     */
    static final Map<BlockPos, FluidTank> TANKS = new HashMap<>();
    /**
     * Every device, screen and peripheral in these tests sits at this position.
     */
    static final BlockPos P = new BlockPos(4, 0, 0);

    @BeforeAll
    static void start() {
        Example.start();
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.FluidHandler.BLOCK, (l, p, s, be, side) -> TANKS.get(p), TANK);
    }

    /** Water tank (x0) - pipe - pump (x2) facing east at speed - pipe - device at P - pipe - tank (x6). */
    static ServerLevel line(Block device, float speed) {
        // Each call builds a new server level, so no device state carries over between calls.
        ServerLevel level = new ServerLevel();
        TANKS.clear();
        for (int x : new int[] {0, 6}) {
            TANKS.put(new BlockPos(x, 0, 0), new FluidTank(8000));
            level.setBlock(new BlockPos(x, 0, 0), TANK.defaultBlockState(), 3);
        }
        // Only the west tank starts full; the east tank receives whatever passes P.
        TANKS.get(BlockPos.ZERO).fill(new FluidStack(Fluids.WATER, 8000), FluidTank.FluidAction.EXECUTE);
        level.setBlock(new BlockPos(2, 0, 0), FluidworksContent.HIGH_PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, Direction.EAST), 3);
        // The device must have an AXIS property, which is set to X so the device lies along the
        // line.
        level.setBlock(P, device.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), 3);
        for (int x : new int[] {1, 3, 5})
            level.setBlock(new BlockPos(x, 0, 0), AllBlocks.FLUID_PIPE.get().defaultBlockState(), 3);
        ((KineticBlockEntity) level.getBlockEntity(new BlockPos(2, 0, 0))).setSpeed(speed);
        // Forty ticks let flow through P build up before callers read it.
        for (int i = 0; i < 40; i++) level.tick();
        return level;
    }

    /** The same block at P in a client and a server world; the client player right-clicks it and gets its screen. */
    static Screen open(Block block, ServerLevel server) {
        ClientLevel client = new ClientLevel();
        client.setBlock(P, block.defaultBlockState(), 3);
        // The server block is placed only when P is empty, so opening again on the same server
        // keeps the existing block entity and its settings.
        if (server.getBlockState(P).isAir()) server.setBlock(P, block.defaultBlockState(), 3);
        Minecraft mc = Minecraft.getInstance();
        mc.level = client;
        mc.player = new LocalPlayer(client);
        ServerPlayer sender = new ServerPlayer(server);
        // The server player stands near P, and setServerPlayer makes packets the screen sends
        // arrive as if from that player.
        sender.setPos(4.5, 1, 2.5);
        PacketDistributor.setServerPlayer(sender);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(P), Direction.UP, P, false)));
        // Returns the screen the event left open, or null if none opened.
        return mc.screen;
    }

    /** Clicks the widget whose label starts with the prefix at the given fraction of its width. */
    static void click(Screen screen, String prefix, double at) {
        // Takes the first child whose label starts with prefix; orElseThrow fails the test if no
        // label matches.
        AbstractWidget w = screen.children().stream().map(AbstractWidget.class::cast)
                .filter(c -> c.getMessage().getString().startsWith(prefix)).findFirst().orElseThrow();
        // at maps 0 to the widget's left pixel and 1 to its right pixel, clicking one pixel below
        // the top edge. For example, a 150-wide widget at x 100 clicked at 0.5 is hit at x 174.5.
        // The click must be handled.
        assertTrue(screen.mouseClicked(w.getX() + at * (w.getWidth() - 1), w.getY() + 1, 0));
    }

    /**
     * Sets the fountain's jet height and redstone mode through its screen and applies them. It
     * then shows that the same kind of change is refused once P is among the server's protected
     * positions.
     */
    @Test
    void fountainScreenSendsItsPacketAndTheServerAppliesItUnlessProtectedOrGone() {
        ServerLevel server = new ServerLevel();
        assertInstanceOf(FountainScreen.class, open(FluidworksContent.FOUNTAIN.get(), server));
        Screen screen = Minecraft.getInstance().screen;
        // A click at the far right of the height control gives the 16 checked below, and a click
        // in the middle of the redstone control gives mode 1.
        click(screen, "Maximum jet height", 1);
        click(screen, "Redstone", .5);
        click(screen, "Apply", .5);
        FountainBlockEntity be = (FountainBlockEntity) server.getBlockEntity(P);
        assertEquals(16, be.maximumHeight());
        assertEquals(1, be.redstoneMode());
        // Apply also closes the screen.
        assertNull(Minecraft.getInstance().screen);
        // Reopening reuses the existing server block, so be still refers to the live block entity.
        server.protectedPositions.add(P);
        screen = open(FluidworksContent.FOUNTAIN.get(), server);
        click(screen, "Maximum jet height", 0);
        click(screen, "Apply", .5);
        // The lowest height was sent, but the protected position kept 16.
        assertEquals(16, be.maximumHeight());
    }

    /**
     * Drives the sprinkler screen to minimum strength and manual enable off, then sends an Apply
     * after the sprinkler has been removed on the server. It then sets the snow cannon's depth to
     * 4 and its throw to 25.
     */
    @Test
    void sprinklerAndSnowCannonScreensSendTheirPacketsAndTheServerAppliesThem() {
        ServerLevel server = new ServerLevel();
        Screen screen = open(FluidworksContent.ROTARY_SPRINKLER.get(), server);
        assertInstanceOf(SprinklerScreen.class, screen);
        click(screen, "Spray strength", 0);
        click(screen, "Sprinkler:", .5);
        click(screen, "Apply", .5);
        SprinklerBlockEntity be = (SprinklerBlockEntity) server.getBlockEntity(P);
        assertEquals(0, be.strengthSetting());
        assertFalse(be.manuallyEnabled());
        screen = open(FluidworksContent.ROTARY_SPRINKLER.get(), server);
        // The block is removed between opening the screen and Apply, so the packet targets a
        // position with no sprinkler.
        server.removeBlock(P, false);
        click(screen, "Apply", .5); // the sprinkler is gone: dropped without error
        // A new server level for the snow cannon, so P is empty and open places the cannon.
        server = new ServerLevel();
        screen = open(FluidworksContent.SNOW.get(), server);
        assertInstanceOf(SnowCannonScreen.class, screen);
        click(screen, "Depth", 1);
        click(screen, "Throw", 0);
        click(screen, "Apply", .5);
        SnowCannonBlockEntity cannon = (SnowCannonBlockEntity) server.getBlockEntity(P);
        assertEquals(List.of(4, 25), List.of(cannon.maxSnowDepth(), cannon.throwPercent()));
    }

    /**
     * Encodes into a fresh buffer and decodes from the same buffer; the decoded packet must
     * compare equal by value, so every written field has to be read back in the same order.
     */
    static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T packet) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(null);
        codec.encode(buf, packet);
        assertEquals(packet, codec.decode(buf));
    }

    /**
     * Three packets survive their codecs, negative values included. A fountain packet carrying a
     * 99 is then sent through the client path, and the fresh fountain keeps its maximum height of
     * 8.
     */
    @Test
    void settingsPacketCodecsRoundTripAndOutOfRangeValuesAreDropped() {
        roundTrip(FountainSettingsPacket.CODEC, new FountainSettingsPacket(P, -30, 20, 9, 12, 90, 2, 1, false));
        roundTrip(SprinklerSettingsPacket.CODEC, new SprinklerSettingsPacket(P, -10, 15, 40, 1, true));
        roundTrip(SnowCannonSettingsPacket.CODEC, new SnowCannonSettingsPacket(P, 10, -5, 1, 64, 3, 50));
        ServerLevel server = new ServerLevel();
        open(FluidworksContent.FOUNTAIN.get(), server);
        // sendToServer is handled as if from the player that open set.
        PacketDistributor.sendToServer(new FountainSettingsPacket(P, 0, 20, 99, 0, 0, 0, 0, true));
        assertEquals(8, ((FountainBlockEntity) server.getBlockEntity(P)).maximumHeight());
    }

    /**
     * Returns the first line the source produces for the block at P, for a target with these
     * stats.
     */
    static String line(Level level, DisplaySource source) {
        return source.provideText(new DisplayLinkContext(level, P), new DisplayTargetStats(1, 32)).get(0).getString();
    }

    /**
     * Reads every meter display source on a line pumped at speed 64, and the one gauge source on a
     * line at speed 16, comparing each against values derived from the config.
     */
    @Test
    void displayLinksShowTheMeterAndGaugeReadings() {
        ServerLevel level = line(FlowMeterMod.METER.get(), 64);
        FlowMeterBlockEntity meter = (FlowMeterBlockEntity) level.getBlockEntity(P);
        List<String> lines = DisplaySource.BY_BLOCK.get(FlowMeterMod.METER.get()).stream().map(s -> line(level, s)).toList();
        // The expected rate in mB/s is the speed times the pump multiplier, halved, times 20 ticks
        // per second; with a multiplier of 2 that is 64 * 2 / 2 * 20 = 1280.
        int rate = (int) (64 * FluidworksConfig.PUMP_MULTIPLIER.get() / 2 * 20);
        assertEquals(List.of(rate + " mB/s", "east", String.format(Locale.ROOT, "%.2f B", meter.total() / 1000.0)),
                List.of(lines.get(0), lines.get(4), lines.get(5)));
        assertEquals(FlowDisplaySource.Mode.values().length, lines.size());
        assertTrue(lines.get(6).endsWith(rate + " mB/s east"), lines.get(6));
        ServerLevel gauge = line(FluidworksContent.GAUGE.get(), 16);
        List<DisplaySource> sources = DisplaySource.BY_BLOCK.get(FluidworksContent.GAUGE.get());
        assertEquals(1, sources.size());
        // The gauge head in blocks is the speed times the multiplier over RPM_PER_HEAD, printed
        // with one decimal; a multiplier of 2 with 8 per head gives 16 * 2 / 8 = 4.0 blocks.
        assertEquals(String.format(Locale.ROOT, "%.1f blocks", 16 * FluidworksConfig.PUMP_MULTIPLIER.get() / FluidworksConfig.RPM_PER_HEAD.get()),
                line(gauge, sources.get(0)));
    }

    static <T extends IPeripheral> T peripheral(Level level, BlockPos pos, Class<T> type) {
        // Every lookup asks for the peripheral capability on the UP side and casts the result to
        // the requested type.
        return type.cast(level.getCapability(PeripheralCapability.get(), pos, Direction.UP));
    }

    /**
     * For each device, checks that its peripheral reads the block entity, that setters change the
     * block entity, and that invalid arguments or unsupported calls throw LuaException.
     */
    @Test
    void peripheralsReadAndChangeTheirBlockEntitiesAndRejectBadArguments() throws LuaException {
        ServerLevel level = line(FlowMeterMod.METER.get(), 64);
        FlowMeterPeripheral meter = peripheral(level, P, FlowMeterPeripheral.class);
        assertTrue(meter.getFlowRate() > 0);
        assertEquals(((FlowMeterBlockEntity) level.getBlockEntity(P)).current(), meter.getFlowRate());
        meter.setUnits("B/s");
        // After switching units, 2500 mB/s formats as 2.50 B/s.
        assertTrue(((FlowMeterBlockEntity) level.getBlockEntity(P)).format(2500).equals("2.50 B/s"));
        assertThrows(LuaException.class, () -> meter.setUnits("gallons"));

        level = line(FluidworksContent.RESTRICTOR.get(), 64);
        FluidControlPeripheral restrictor = peripheral(level, P, FluidControlPeripheral.class);
        restrictor.setFlowLimit(250);
        // A limit of 250 is stored as restrictor setting 3.
        assertEquals(3, ((FlowRestrictorBlockEntity) level.getBlockEntity(P)).setting());
        // The restrictor refuses setEnabled.
        assertThrows(LuaException.class, () -> restrictor.setEnabled(false));

        level = line(FluidworksContent.SHUTOFF.get(), 64);
        FluidControlPeripheral valve = peripheral(level, P, FluidControlPeripheral.class);
        assertEquals("fluidworks_shutoff_valve", valve.getType());
        valve.setEnabled(false);
        // The closed state is read only after a tick.
        level.tick();
        assertFalse(valve.isOpen());
        assertThrows(LuaException.class, () -> valve.setRedstoneMode(3));

        level = line(FluidworksContent.DETECTOR.get(), 64);
        FluidControlPeripheral detector = peripheral(level, P, FluidControlPeripheral.class);
        detector.setDetectionMode("fluid");
        assertEquals(1, ((FluidDetectorBlockEntity) level.getBlockEntity(P)).mode());
        assertThrows(LuaException.class, () -> detector.setDetectionMode("pressure"));

        // Uses a world without pumping: a fountain at P and a small sprinkler above it, each with
        // its own peripheral.
        ServerLevel world = new ServerLevel();
        world.setBlock(P, FluidworksContent.FOUNTAIN.get().defaultBlockState(), 3);
        world.setBlock(P.above(), FluidworksContent.SMALL_SPRINKLER.get().defaultBlockState(), 3);
        FountainPeripheral fountain = peripheral(world, P, FountainPeripheral.class);
        fountain.setHeight(12);
        assertEquals(12, ((FountainBlockEntity) world.getBlockEntity(P)).maximumHeight());
        // getReadings returns a map keyed by name, and the height comes back as a Number.
        assertEquals(12, ((Number) fountain.getReadings().get("maximumHeight")).intValue());
        assertThrows(LuaException.class, () -> fountain.setHeight(99));
        SprinklerPeripheral sprinkler = peripheral(world, P.above(), SprinklerPeripheral.class);
        sprinkler.setStrength(37);
        assertEquals(37, ((SprinklerBlockEntity) world.getBlockEntity(P.above())).strengthSetting());
        assertThrows(LuaException.class, () -> sprinkler.setYaw(1000));
    }

    /**
     * Finds the server and common configs registered through the mod container. It then changes
     * the pressure multiplier and the comparator full scale, and checks that the gauge head and
     * the meter's comparator output follow.
     */
    @Test
    @SuppressWarnings("unchecked")
    void configsAreRegisteredThroughTheContainerAndAChangedValueChangesAResult() {
        ModConfig server = Example.CONTAINER.getConfigs().stream().filter(c -> c.getFileName().equals("fluidworks-server.toml")).findFirst().orElseThrow();
        assertEquals(ModConfig.Type.SERVER, server.getType());
        assertSame(FluidworksConfig.SPEC, server.getSpec());
        ModConfig meter = Example.CONTAINER.getConfigs().stream().filter(c -> c.getSpec() == MeterConfig.SPEC).findFirst().orElseThrow();
        assertEquals(ModConfig.Type.COMMON, meter.getType());
        ModConfigSpec.ConfigValue<Double> multiplier = (ModConfigSpec.ConfigValue<Double>) server.getSpec().getValues().get("highPressureMultiplier");
        ModConfigSpec.ConfigValue<Double> scale = (ModConfigSpec.ConfigValue<Double>) meter.getSpec().getValues().get("comparatorFullScale");
        // Config values are global for the JVM, so the originals are saved here and restored in
        // finally for later tests.
        double oldMultiplier = multiplier.get(), oldScale = scale.get();
        try {
            multiplier.set(2.0);
            ServerLevel level = line(FluidworksContent.GAUGE.get(), 16);
            // With the multiplier at 2.0, the gauge must read 16 * 2.0 / RPM_PER_HEAD.
            assertEquals(16 * 2.0 / FluidworksConfig.RPM_PER_HEAD.get(), ((PressureGaugeBlockEntity) level.getBlockEntity(P)).head(), 1e-6);
            ServerLevel metered = line(FlowMeterMod.METER.get(), 64);
            assertTrue(metered.getBlockState(P).getAnalogOutputSignal(metered, P) > 0);
            // A full scale of 0 brings the comparator signal of the same meter to 0 without
            // another tick.
            scale.set(0.0);
            assertEquals(0, metered.getBlockState(P).getAnalogOutputSignal(metered, P));
        } finally {
            multiplier.set(oldMultiplier);
            scale.set(oldScale);
        }
    }
}
