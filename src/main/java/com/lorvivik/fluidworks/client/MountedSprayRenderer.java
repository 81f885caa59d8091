/*
 * Draws snow cannons and sprinklers mounted on a moving contraption, working from the
 * MovementContext's stored block entity data and live data instead of a block entity. Each call
 * places the pose at the block's contraption-local position and then branches on the block. A snow
 * cannon gets a head aimed by stored yaw and pitch, a fan that spins while spraying, and an
 * unrotated shaft. Any other block is treated as a SprinklerBlock and gets a head oriented by its
 * facing and its yaw and tilt settings, and rotary heads also turn. Every push is matched by a
 * pop, so the shared matrix is restored afterwards.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.SnowCannonBlock;
import com.lorvivik.fluidworks.SprayMovementBehaviour;
import com.lorvivik.fluidworks.SprinklerBlock;
import com.lorvivik.fluidworks.SprinklerControl;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class MountedSprayRenderer {
    private static PartialModel model(String name) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("fluidworks", "block/" + name));
    }

    private static final PartialModel SNOW = model("snow_cannon_head"),
            FAN = model("snow_cannon_fan"),
            SHAFT = model("snow_cannon_shaft"),
            SMALL = model("small_sprinkler_head"),
            ROTARY = model("rotary_sprinkler_head"),
            DIRECTIONAL = model("directional_sprinkler_head");

    /**
     * Empty; calling it forces the class and its static models to load.
     */
    public static void init() {
    }

    private MountedSprayRenderer() {
    }

    public static void render(MovementContext context, VirtualRenderWorld world, ContraptionMatrices matrices,
            MultiBufferSource buffers) {
        PoseStack view = matrices.getModelViewProjection();
        view.pushPose();
        view.translate(context.localPos.getX(), context.localPos.getY(), context.localPos.getZ());
        // Light taken from the virtual render world at the contraption-local position.
        int light = LevelRenderer.getLightColor(world, context.localPos);
        double partial = AnimationTickHolder.getPartialTicks();
        // Game time plus the partial tick gives a continuous time in ticks for the fan angle.
        double time = context.world.getGameTime() + partial;
        if (context.state.getBlock() instanceof SnowCannonBlock) {
            CompoundTag nbt = context.blockEntityData;
            // Yaw defaults to 0, and Pitch defaults to 20 degrees when it is missing, including
            // when no block entity data was saved.
            int yaw = nbt == null ? 0 : nbt.getInt("Yaw");
            int pitch = nbt == null || !nbt.contains("Pitch") ? 20 : nbt.getInt("Pitch");
            view.pushPose();
            // The head pivots about a point 1.75 above the block base; the later -0.75 offset
            // leaves the model origin one block up, in the rotated frame.
            view.translate(0.5, 1.75, 0.5);
            // Turns the head to its facing, with north as zero.
            float base = switch (context.state.getValue(SnowCannonBlock.FACING)) {
                case EAST -> -90;
                case SOUTH -> 180;
                case WEST -> 90;
                default -> 0;
            };
            view.mulPose(Axis.YP.rotationDegrees(base - yaw));
            view.mulPose(Axis.XP.rotationDegrees(pitch));
            view.translate(-0.5, -0.75, -0.5);
            CachedBuffers.partial(SNOW, context.state).light(light).renderInto(view, buffers.getBuffer(RenderType.solid()));
            // Back at the pivot, the fan spins about Z by time × RPM × 0.3 degrees, only while
            // Spraying is set; at 32 RPM that is 9.6 degrees per tick.
            view.translate(0.5, 0.75, 0.5);
            if (context.data.getBoolean("Spraying"))
                view.mulPose(Axis.ZP.rotationDegrees((float) (time * context.data.getDouble("RPM") * .3)));
            view.translate(-0.5, -0.75, -0.5);
            CachedBuffers.partial(FAN, context.state).light(light).renderInto(view, buffers.getBuffer(RenderType.cutout()));
            // Pops the aim so the shaft is drawn at the block position without rotation.
            view.popPose();
            CachedBuffers.partial(SHAFT, context.state).light(light).renderInto(view, buffers.getBuffer(RenderType.solid()));
        } else {
            // Any block that isn't a snow cannon must be a SprinklerBlock here, or the cast fails.
            SprinklerBlock.Kind kind = ((SprinklerBlock) context.state.getBlock()).kind;
            view.translate(.5, .5, .5);
            // Turns the head model to the block's facing; NORTH needs no turn.
            switch (context.state.getValue(SprinklerBlock.FACING)) {
                case DOWN -> view.mulPose(Axis.XP.rotationDegrees(-90));
                case UP -> view.mulPose(Axis.XP.rotationDegrees(90));
                case EAST -> view.mulPose(Axis.YP.rotationDegrees(-90));
                case SOUTH -> view.mulPose(Axis.YP.rotationDegrees(180));
                case WEST -> view.mulPose(Axis.YP.rotationDegrees(90));
                default -> {
                }
            }
            // The head's pivot sits 3/16 in front of the centre, along the facing.
            view.translate(0, 0, 3D / 16);
            view.mulPose(Axis.YP.rotationDegrees(SprinklerControl.boundedYaw(
                    SprayMovementBehaviour.setting(context, "YAW", 0))));
            // TILT defaults to 60, which maps to no tilt; for example, TILT 90 gives 30 degrees,
            // and the result is clamped to ±60.
            view.mulPose(Axis.XP.rotationDegrees(Math.clamp(
                    SprayMovementBehaviour.setting(context, "TILT", 60) - 60, -60, 60)));
            // Rotary heads use their stored Rotation, plus partial × (2 + 8 × Strength) degrees
            // while spraying to interpolate within the tick; a Strength of 0.5 adds up to 6
            // degrees.
            if (kind == SprinklerBlock.Kind.ROTARY)
                view.mulPose(Axis.ZP.rotationDegrees((float) (context.data.getDouble("Rotation") +
                        (context.data.getBoolean("Spraying") ? partial * (2 + 8 * context.data.getDouble("Strength")) : 0))));
            // Undoes the centring: -11/16 on Z cancels both the 0.5 centre offset and the 3/16
            // push, since 3/16 − 11/16 = −8/16.
            view.translate(-0.5, -0.5, -11D / 16);
            // The switch covers all three kinds, giving each kind its own head model.
            CachedBuffers.partial(switch (kind) {
                case SMALL -> SMALL;
                case ROTARY -> ROTARY;
                case DIRECTIONAL -> DIRECTIONAL;
            }, context.state).light(light).renderInto(view, buffers.getBuffer(RenderType.solid()));
        }
        view.popPose();
    }
}
