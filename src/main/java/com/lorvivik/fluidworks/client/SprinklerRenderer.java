/*
 * Draws a sprinkler's head as the partial model that matches its kind. The head is turned to face
 * the block's FACING direction, then by the block entity's yaw and tilt, and rotary heads also
 * spin about their own axis.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.SprinklerBlock;
import com.lorvivik.fluidworks.SprinklerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class SprinklerRenderer implements BlockEntityRenderer<SprinklerBlockEntity> {
    private static final PartialModel SMALL = partial("small");
    private static final PartialModel ROTARY = partial("rotary");
    private static final PartialModel DIRECTIONAL = partial("directional");

    /**
     * Empty, but calling it loads the class, which creates the three PartialModel fields.
     */
    public static void init() {}

    /**
     * Resolves to fluidworks:block/<kind>_sprinkler_head, for example block/rotary_sprinkler_head.
     */
    private static PartialModel partial(String kind) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("fluidworks", "block/" + kind + "_sprinkler_head"));
    }

    public SprinklerRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(SprinklerBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // Rotations happen about the block centre, and NORTH falls to the default case with no
        // turn.
        pose.translate(0.5, 0.5, 0.5);
        switch (be.getBlockState().getValue(SprinklerBlock.FACING)) {
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(-90));
            case SOUTH -> pose.mulPose(Axis.YP.rotationDegrees(180));
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(90));
            case UP -> pose.mulPose(Axis.XP.rotationDegrees(90));
            case DOWN -> pose.mulPose(Axis.XP.rotationDegrees(-90));
            default -> {}
        }
        // Moves the pivot 0.1875 forward along the facing axis, so yaw and tilt turn the head
        // about that point.
        pose.translate(0, 0, 0.1875);
        pose.mulPose(Axis.YP.rotationDegrees(be.yaw()));
        pose.mulPose(Axis.XP.rotationDegrees(be.tilt()));
        if (be.kind() == SprinklerBlock.Kind.ROTARY) {
            // Interpolates between the last two tick rotations by the partial tick so the spin
            // looks smooth between ticks.
            pose.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partial, be.previousRotation, be.rotation)));
        }
        // Undoes both shifts: 0.5 to the centre plus 0.1875 to the pivot gives 0.6875 along z.
        pose.translate(-0.5, -0.5, -0.6875);

        PartialModel model = switch (be.kind()) {
            case SMALL -> SMALL;
            case ROTARY -> ROTARY;
            case DIRECTIONAL -> DIRECTIONAL;
        };
        CachedBuffers.partial(model, be.getBlockState())
                .light(light)
                .renderInto(pose, buffers.getBuffer(RenderType.solid()));
        pose.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(SprinklerBlockEntity be) {
        // Grown by 0.6 on every side so a head turned past its block's edges is not culled.
        return new AABB(be.getBlockPos()).inflate(0.6);
    }
}
