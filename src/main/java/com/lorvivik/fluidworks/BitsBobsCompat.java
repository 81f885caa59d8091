/*
 * Bridges Fluidworks pipes to the Bits n Bobs dye behaviours through reflection, so no
 * compile-time link to that mod is needed. Presence is checked once at class load. Every
 * reflective handle is fetched in the Api holder, so nothing is looked up while the mod is absent.
 * Color is exposed as an integer code, where zero means uncolored and 1 to 16 map to dye ids. When
 * a color or pipe layout changes, the position and its six neighbours are reset so Create rebuilds
 * their fluid networks.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;

/**
 * Reflective bridge to the Bits n Bobs 2.3.5 API. The lookups live in a nested
 * holder class, so they are resolved only on first use.
 */
public final class BitsBobsCompat {
    /**
     * Computed once when the class loads; loaded() and every guard below read this value instead
     * of scanning the mod list again.
     */
    private static final boolean PRESENT = detect();
    /**
     * Guards register() so the applicator is handed to the registration API only once.
     */
    private static boolean registered;

    private BitsBobsCompat() {
    }

    public static boolean loaded() {
        return PRESENT;
    }

    private static boolean detect() {
        final LoadingModList mods = LoadingModList.get();
        return mods != null && mods.getMods().stream()
                .anyMatch(m -> m.getModId().equals("bits_n_bobs"));
    }

    /**
     * Its fields are first built when a method touches Api. If any lookup throws, Java reports an
     * ExceptionInInitializerError there and NoClassDefFoundError on each later access.
     */
    private static final class Api {
        static final Class<?> PIPE =
                resolve("com.kipti.bnb.content.decoration.dyeable.pipes.DyeablePipeBehaviour");
        static final BehaviourType<?> TYPE = (BehaviourType<?>) field(PIPE, "TYPE");
        static final BehaviourType<?> TANK_TYPE = (BehaviourType<?>) field(
                resolve("com.kipti.bnb.content.decoration.dyeable.tanks.DyeableTankBehaviour"), "TYPE");
        static final Constructor<?> CONSTRUCTOR = constructor(PIPE, SmartBlockEntity.class);
        static final Method GET = method(resolve("com.kipti.bnb.content.decoration.dyeable.BaseDyeableBehaviour"),
                "getColor");
        static final Method SET = method(PIPE, "setColor", DyeColor.class);
        static final Method ITEM_USE = method(PIPE, "onItemUse", UseItemOnBlockEvent.class);
        static final Method REGISTER = method(
                resolve("com.cake.azimuth.registration.BehaviourApplicators"), "register", Function.class);
        static final Method PENDING = method(
                resolve("com.kipti.bnb.content.decoration.dyeable.DyeableTransitionHelper"),
                "getPendingPlacementColor", BlockAndTintGetter.class, BlockPos.class);
    }

    /**
     * Wraps every reflective failure in one unchecked exception, so callers never handle checked
     * reflection exceptions.
     */
    private static RuntimeException failure(final Exception e) {
        return new IllegalStateException("Fluidworks Bits n Bobs 2.3.5 API bridge failed", e);
    }

    private static Class<?> resolve(final String name) {
        try {
            return Class.forName(name);
        } catch (final Exception e) {
            throw failure(e);
        }
    }

    private static Object field(final Class<?> type, final String name) {
        try {
            return type.getField(name).get(null);
        } catch (final Exception e) {
            throw failure(e);
        }
    }

    private static Method method(final Class<?> type, final String name, final Class<?>... args) {
        try {
            return type.getMethod(name, args);
        } catch (final Exception e) {
            throw failure(e);
        }
    }

    private static Constructor<?> constructor(final Class<?> type, final Class<?>... args) {
        try {
            return type.getConstructor(args);
        } catch (final Exception e) {
            throw failure(e);
        }
    }

    private static Object invoke(final Method method, final Object target, final Object... args) {
        try {
            return method.invoke(target, args);
        } catch (final Exception e) {
            throw failure(e);
        }
    }

    /**
     * Does nothing if the mod is absent or registration has already run. The applicator returns
     * null, meaning add nothing, for entities that are neither diagonal pipes nor "tfmg" network
     * pipes, and also when a pipe behaviour is already attached. Otherwise it returns a one-item
     * list holding a new behaviour.
     */
    public static void register() {
        if (!loaded() || registered) return;
        final Function<SmartBlockEntity, List<BlockEntityBehaviour>> applicator = be -> {
            final boolean diagonal = be instanceof DiagonalPipeBlockEntity;
            // The registry key's namespace selects block entities from the "tfmg" namespace;
            // PipeColors then narrows these to its network pipes.
            final boolean tfmg = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()).getNamespace()
                    .equals("tfmg") && PipeColors.networkPipe(be.getBlockState());
            if (!diagonal && !tfmg) return null;
            return behaviour(be) == null ? List.of(create(be)) : null;
        };
        invoke(Api.REGISTER, null, applicator);
        registered = true;
    }

    /**
     * Attaches a dye behaviour late when the entity has none, so the reflective onItemUse call
     * always has a target.
     */
    public static void itemUse(final SmartBlockEntity be, final UseItemOnBlockEvent event) {
        BlockEntityBehaviour dye = behaviour(be);
        if (dye == null) {
            dye = create(be);
            be.attachBehaviourLate(dye);
        }
        invoke(Api.ITEM_USE, dye, event);
    }

    public static BlockEntityBehaviour behaviour(final SmartBlockEntity be) {
        return be.getBehaviour(Api.TYPE);
    }

    public static BlockEntityBehaviour create(final SmartBlockEntity be) {
        try {
            return (BlockEntityBehaviour) Api.CONSTRUCTOR.newInstance(be);
        } catch (final Exception e) {
            throw failure(e);
        }
    }

    /**
     * Resolution order: the pipe behaviour's color, then the tank behaviour's color, then the
     * pending placement color. The last is used only when the world is a BlockAndTintGetter. A
     * behaviour that reports no color falls through to the pending lookup.
     */
    public static DyeColor dye(final BlockGetter world, final BlockPos pos) {
        if (world.getBlockEntity(pos) instanceof final SmartBlockEntity be) {
            BlockEntityBehaviour b = behaviour(be);
            if (b == null) b = be.getBehaviour(Api.TANK_TYPE);
            if (b != null) {
                final DyeColor color = (DyeColor) invoke(Api.GET, b);
                if (color != null) return color;
            }
        }
        if (world instanceof final BlockAndTintGetter tint) {
            return (DyeColor) invoke(Api.PENDING, null, tint, pos);
        }
        return null;
    }

    /**
     * True only for a smart block entity that carries the Bits n Bobs tank behaviour.
     */
    public static boolean tank(final BlockGetter world, final BlockPos pos) {
        return world.getBlockEntity(pos) instanceof final SmartBlockEntity be
                && be.getBehaviour(Api.TANK_TYPE) != null;
    }

    /**
     * Shifts dye ids up by one so zero can mean uncolored. For example, WHITE (id 0) becomes 1,
     * BLACK (id 15) becomes 16, and no dye gives 0.
     */
    public static int color(final BlockGetter world, final BlockPos pos) {
        final DyeColor dye = dye(world, pos);
        return dye == null ? 0 : dye.getId() + 1;
    }

    /**
     * Silently does nothing when the entity has no pipe behaviour; tank behaviours are never
     * written here.
     */
    public static void set(final SmartBlockEntity be, final DyeColor dye) {
        final BlockEntityBehaviour b = behaviour(be);
        if (b != null) invoke(Api.SET, b, dye);
    }

    /**
     * Moves a color stored in the block state into the dye behaviour, then clears the state
     * property. It runs only server-side, with the mod present, a supported state and a nonzero
     * stored code.
     */
    public static void migrate(final SmartBlockEntity be) {
        if (!loaded() || be.getLevel() == null || be.getLevel().isClientSide) return;
        final BlockState state = be.getBlockState();
        if (!PipeColors.supported(state) || state.getValue(PipeColors.COLOR) == 0) return;
        final BlockEntityBehaviour b = behaviour(be);
        if (b == null) return;
        // Reverses the +1 shift of color(): a stored code of 5 gives DyeColor id 4.
        final DyeColor old = DyeColor.byId(state.getValue(PipeColors.COLOR) - 1);
        // An existing behaviour color takes priority, so the old state color is written only when
        // the behaviour has none.
        if (invoke(Api.GET, b) == null) invoke(Api.SET, b, old);
        // If the behaviour still reports no color, the state property is left as is, so the color
        // is not lost.
        if (invoke(Api.GET, b) == null) return;
        final Level level = be.getLevel();
        // Reads the live state rather than the captured one, and checks that it still has the
        // color property, before writing it back to zero with flag 3 (neighbour updates plus
        // client sync).
        final BlockState current = level.getBlockState(be.getBlockPos());
        if (current.hasProperty(PipeColors.COLOR)) {
            level.setBlock(be.getBlockPos(), current.setValue(PipeColors.COLOR, 0), 3);
        }
        changed(level, be.getBlockPos());
        be.notifyUpdate();
    }

    /**
     * Marks the color topology changed, then refreshes each loaded neighbour. A neighbouring pipe
     * block recomputes its connection on the side facing this position. Any fluid transport at
     * that neighbour has its connection pressures wiped, its interfaces dropped and its phase
     * reset to WAIT_FOR_PUMPS.
     */
    public static void changed(final Level level, final BlockPos pos) {
        PipeColors.topologyChanged();
        for (final Direction d : Direction.values()) {
            final BlockPos next = pos.relative(d);
            // Neighbours in unloaded chunks are skipped, so this never reads or loads them.
            if (!level.hasChunkAt(next)) continue;
            final BlockState state = level.getBlockState(next);
            if (state.getBlock() instanceof final FluidPipeBlock pipe) {
                final BlockState refreshed = pipe.updateBlockState(state, d.getOpposite(), null, level, next);
                level.setBlock(next, refreshed, 3);
            }
            final FluidTransportBehaviour transport = FluidPropagator.getPipe(level, next);
            if (transport != null) {
                if (transport.interfaces != null) {
                    transport.interfaces.values().forEach(c -> {
                        if (c != null) c.wipePressure();
                    });
                }
                transport.interfaces = null;
                transport.phase = FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
            }
        }
        // The changed pipe's own interfaces are dropped too, but its pressures are not wiped here.
        final FluidTransportBehaviour own = FluidPropagator.getPipe(level, pos);
        if (own != null) {
            own.interfaces = null;
            own.phase = FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
        }
        // Propagates the change through Create's fluid network, then sends the current state to
        // clients so they redraw it.
        FluidPropagator.propagateChangedPipe(level, pos, level.getBlockState(pos));
        level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), 3);
    }
}
