/*
 * Drives snow cannons and the three sprinkler kinds while they ride on Create contraptions. On the
 * server, each tick derives RPM from contraption speed and checks position, portal, stall and
 * enable settings. It then draws water through MountedSprayWater and spawns snow or sprinkler
 * effects. The outcome is stored in the actor's data tag (Spraying, RPM, Strength) and pushed to
 * clients by SprayActorStatusPacket on a change or every 10 game ticks. On the client, the tick
 * only clears Spraying when spraying is impossible, spins Rotation and drives the operating sound.
 */
package com.lorvivik.fluidworks;

import com.lorvivik.fluidworks.client.FluidworksOperatingSounds;
import com.lorvivik.fluidworks.client.MountedSprayRenderer;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class SprayMovementBehaviour implements MovementBehaviour {
    /**
     * This flag selects the snow path, the saved cursor key and the sound kind.
     */
    private final boolean snow;

    public SprayMovementBehaviour(boolean snow) {
        this.snow = snow;
    }

    public static void register() {
        REGISTRY.register(FluidworksContent.SNOW.get(), new SprayMovementBehaviour(true));
        // The three sprinklers share one instance because its only state is this flag.
        SprayMovementBehaviour sprinkler = new SprayMovementBehaviour(false);
        REGISTRY.register(FluidworksContent.SMALL_SPRINKLER.get(), sprinkler);
        REGISTRY.register(FluidworksContent.ROTARY_SPRINKLER.get(), sprinkler);
        REGISTRY.register(FluidworksContent.DIRECTIONAL_SPRINKLER.get(), sprinkler);
    }

    private static CompoundTag settings(MovementContext context) {
        // Missing block entity data becomes a fresh empty tag, so reads fall back to zero, false
        // or the given fallback.
        return context.blockEntityData == null ? new CompoundTag() : context.blockEntityData;
    }

    public static int setting(MovementContext context, String name, int fallback) {
        CompoundTag tag = settings(context);
        String key = "Sprinkler" + name;
        // For example, name "STRENGTH" reads SprinklerSTRENGTH.ScrollValue, and an absent key
        // returns the fallback.
        return tag.contains(key) ? tag.getCompound(key).getInt("ScrollValue") : fallback;
    }

    @Override
    public void startMoving(MovementContext context) {
        // Cursor is seeded from saved data only when it is absent, so an actor that already holds
        // a Cursor keeps its current value.
        if (!context.data.contains("Cursor"))
            context.data.putInt("Cursor", settings(context).getInt(snow ? "SnowCursor" : "Cursor"));
        context.data.putBoolean("Spraying", false);
    }

    private static boolean available(MovementContext context) {
        // Spraying is not possible while the actor is hidden in a portal or while a train carriage
        // is partly through one.
        return !context.contraption.isHiddenInPortal(context.localPos)
                && !(context.contraption instanceof CarriageContraption carriage && !carriage.notInPortal());
    }

    @Override
    public boolean mustTickWhileDisabled() {
        return true;
    }

    @Override
    public boolean disableBlockEntityRendering() {
        return true;
    }

    @Override
    public void tick(MovementContext context) {
        if (context.world.isClientSide) {
            // 3.814697265625E-6 is 2^-18 on the squared motion, so a speed below about 0.00195
            // blocks per tick counts as stopped.
            if (context.disabled || !available(context) || context.motion.lengthSqr() < 3.814697265625E-6 || context.contraption.stalled)
                context.data.putBoolean("Spraying", false);
            // Rotation advances 2 to 10 degrees per tick as Strength goes from 0 to 1, wrapping at
            // 360; strength 0.5 adds 6.
            if (context.data.getBoolean("Spraying"))
                context.data.putDouble("Rotation", (context.data.getDouble("Rotation")
                        + 2 + 8 * context.data.getDouble("Strength")) % 360);
            FluidworksOperatingSounds.tick(context, context.world,
                    context.position,
                    snow ? FluidworksOperatingSounds.Kind.SNOW : FluidworksOperatingSounds.Kind.SPRINKLER,
                    context.data.getBoolean("Spraying"), context.data.getDouble("Strength"));
            return;
        }
        double rpm = MountedSprayControl.rpm(context.motion.length());
        CompoundTag tag = settings(context);
        int redstone = snow ? tag.getInt("Redstone") : setting(context, "REDSTONE", 1);
        // Snow cannons always count as manually enabled; a sprinkler is enabled unless
        // ManualEnabled is present and false.
        boolean manualEnabled = snow || !tag.contains("ManualEnabled") || tag.getBoolean("ManualEnabled");

        // Running needs a known position inside a loaded chunk and within build height, no portal
        // hiding, no stall, positive RPM and the combined enable check.
        boolean running = context.position != null
                && available(context) && context.world.hasChunkAt(BlockPos.containing(context.position))
                && context.position.y >= context.world.getMinBuildHeight()
                && context.position.y < context.world.getMaxBuildHeight()
                && !context.contraption.stalled
                && rpm > 0 && MountedSprayControl.enabled(context.disabled, manualEnabled, redstone, tag.getBoolean("MountedSignal"));
        boolean spraying = false;
        double strength = 0;
        if (running) {
            if (snow) {
                // The snow cannon sprays only with a SNOW_TOP block directly above it on the
                // contraption and a successful water spend; its strength is rpm/256, so 128 rpm
                // gives 0.5.
                if (context.contraption.getBlocks().containsKey(context.localPos.above())
                        && context.contraption.getBlocks().get(context.localPos.above()).state()
                        .is(FluidworksContent.SNOW_TOP.get())
                        && MountedSprayWater.spend(context, SnowCannonControl.demand(rpm))) {
                    spraying = true;
                    strength = rpm / 256;
                    snow(context, rpm, tag);
                }
            } else {
                SprinklerBlock.Kind kind = ((SprinklerBlock) context.state.getBlock()).kind;
                int maximum = switch (kind) {
                    case SMALL -> 80;
                    case ROTARY -> 240;
                    case DIRECTIONAL -> 160;
                };
                double flow = MountedSprayControl.sprinklerDemand(maximum, setting(context, "STRENGTH", 100), rpm);
                // The demand is split across ticks as flow/20 plus the leftover fraction. The
                // whole part is drained now and the remainder is carried in WaterFraction to the
                // next tick.
                double b = context.data.getDouble("WaterFraction") + flow / 20;
                int allowed = MountedSprayControl.whole(b);
                context.data.putDouble("WaterFraction", b - allowed);
                int drained = allowed > 0 ? MountedSprayWater.drain(context, allowed, IFluidHandler.FluidAction.EXECUTE) : 0;
                // When no whole amount is due this tick, the sprinkler still counts as spraying if
                // a simulated drain of 1 would succeed, so low flows don't flicker off between
                // drains.
                spraying = flow > 0 && (drained > 0 || allowed == 0
                        && MountedSprayWater.drain(context, 1, IFluidHandler.FluidAction.SIMULATE) > 0);
                // Strength is the share actually drained times flow/maximum; for example, ROTARY
                // (240) at flow 120 with 3 of 4 drained gives 0.75 × 0.5 = 0.375.
                strength = spraying ? ((allowed > 0 ? (double) drained / allowed : 1) * flow / maximum) : 0;
                if (spraying) {
                    Vec3 direction = sprinklerDirection(context);
                    Vec3 mount = Vec3.atLowerCornerOf(context.state.getValue(SprinklerBlock.FACING).getNormal());
                    // The nozzle sits 0.1875 back along the mount normal and 0.7 along the spray
                    // direction, rotated into world space.
                    Vec3 nozzle = context.position.add(context.rotation.apply(
                            mount.scale(-0.1875).add(localSprinklerDirection(context).scale(.7))
                    ));
                    int range = switch (kind) {
                        case SMALL -> 3;
                        case ROTARY -> 6;
                        case DIRECTIONAL -> 8;
                    };
                    new MountedSprinklerEffects(context, nozzle, direction, kind,
                            SprinklerControl.range(range, strength)).tick(range);
                }
            }
        }
        // Partial amounts are cleared so that a restart does not spend stale fractions.
        if (!spraying) {
            context.data.putDouble("WaterFraction", 0);
            context.data.putDouble("SnowFraction", 0);
            context.data.putDouble("ScanFraction", 0);
        }
        // wasSpraying holds the previous tick's Spraying value and is compared with the new one below.
        boolean wasSpraying = context.data.getBoolean("Spraying");
        context.data.putBoolean("Spraying", spraying);
        context.data.putDouble("RPM", spraying ? rpm : 0);
        context.data.putDouble("Strength", strength);
        if (wasSpraying != spraying || context.world.getGameTime() % 10 == 0)
            SprayActorStatusPacket.send(context);
    }

    private void snow(MovementContext context, double rpm, CompoundTag tag) {
        // The base yaw in degrees comes from the cannon's facing; NORTH and any other facing give
        // 0.
        double base = switch (context.state.getValue(SnowCannonBlock.FACING)) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> -90;
            default -> 0;
        };
        // Yaw is clamped to -90..90, and Pitch to -45..75 with a default of 20.
        double[] direction = SnowCannonControl.direction(base,
                Math.clamp(tag.getInt("Yaw"), -90, 90),
                tag.contains("Pitch") ? Math.clamp(tag.getInt("Pitch"), -45, 75) : 20);
        Vec3 local = new Vec3(direction[0], direction[1], direction[2]);
        Vec3 aim = context.rotation.apply(local).normalize();
        // The origin is 1.25 above the block plus 0.6 along the local aim, rotated with the
        // contraption.
        Vec3 origin = context.position.add(context.rotation.apply(new Vec3(0, 1.25, 0)
                .add(local.scale(.6))));
        // Depth is clamped to 1..4 with a default of 2, and throw range to 25..100 with a default
        // of 100.
        int depth = tag.contains("SnowDepth") ? Math.clamp(tag.getInt("SnowDepth"), 1, 4) : 2;
        int throwPercent = tag.contains("Throw") ? Math.clamp(tag.getInt("Throw"), 25, 100) : 100;
        // Attempts accumulate fractionally like the sprinkler water, with the leftover carried in
        // SnowFraction.
        double b = context.data.getDouble("SnowFraction") + SnowCannonControl.snowAttempts(rpm) / 20.0;
        int attempts = MountedSprayControl.whole(b);
        int cursor = context.data.getInt("Cursor");
        context.data.putDouble("SnowFraction", b - attempts);
        // Each attempt takes the next cursor value, and the advanced cursor is stored after the
        // loop.
        for (int i = 0; i < attempts; i++)
            new SnowSprayEffects(context.world, origin, aim, Set.of(), rpm, depth, throwPercent, cursor++).spray(false);
        context.data.putInt("Cursor", cursor);
        // Every 4 game ticks an extra spray(true) runs with a random seed from 0 to 255 and leaves
        // the cursor unchanged.
        if (context.world.getGameTime() % 4 == 0)
            new SnowSprayEffects(context.world, origin, aim, Set.of(), rpm, depth, throwPercent,
                    context.world.random.nextInt(256)).spray(true);
    }

    public static Vec3 localSprinklerDirection(MovementContext context) {
        // The TILT setting is shifted by -60, so the default 60 means level and the result is
        // clamped to ±60.
        double[] local = SprinklerControl.direction(
                SprinklerControl.boundedYaw(setting(context, "YAW", 0)),
                Math.clamp(setting(context, "TILT", SprinklerControl.AIM_LIMIT) - SprinklerControl.AIM_LIMIT,
                        -SprinklerControl.AIM_LIMIT, SprinklerControl.AIM_LIMIT)
        );
        double[] mounted = SprinklerControl.mount(
                context.state.getValue(SprinklerBlock.FACING).getName(),
                local[0], local[1], local[2]
        );
        return new Vec3(mounted[0], mounted[1], mounted[2]);
    }

    public static Vec3 sprinklerDirection(MovementContext context) {
        return context.rotation.apply(localSprinklerDirection(context)).normalize();
    }

    @Override
    public void writeExtraData(MovementContext context) {
        // This writes the cursor under the same key that startMoving reads back from saved data.
        if (context.blockEntityData != null)
            context.blockEntityData.putInt(snow ? "SnowCursor" : "Cursor", context.data.getInt("Cursor"));
    }

    @Override
    public void stopMoving(MovementContext context) {
        // The cursor is saved and the status zeroed, and the server sends one final packet so
        // clients stop the effect.
        writeExtraData(context);
        context.data.putBoolean("Spraying", false);
        context.data.putDouble("RPM", 0);
        context.data.putDouble("Strength", 0);
        if (!context.world.isClientSide) SprayActorStatusPacket.send(context);
    }

    @Override
    public void onDisabledByControls(MovementContext context) {
        MovementBehaviour.super.onDisabledByControls(context);
        stopMoving(context);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void renderInContraption(
            MovementContext context, VirtualRenderWorld renderWorld, ContraptionMatrices matrices,
            MultiBufferSource buffer) {
        MountedSprayRenderer.render(context, renderWorld, matrices, buffer);
    }
}
