// Stand-in for Catnip's SuperByteBuffer (not the real library): a model with a transform, tint and light; drawing writes one vertex at the model origin.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.core.Direction;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public class SuperByteBuffer {
    public final PartialModel model;
    public final Matrix4f transform = new Matrix4f();
    public int color = 0xFFFFFF;
    public int light;

    public SuperByteBuffer(PartialModel model) {
        this.model = model;
    }

    public SuperByteBuffer translate(double x, double y, double z) {
        transform.translate((float) x, (float) y, (float) z);
        return this;
    }

    public SuperByteBuffer rotate(float radians, Direction axis) {
        transform.rotate(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ());
        return this;
    }

    public SuperByteBuffer color(int rgb) {
        color = rgb;
        return this;
    }

    public SuperByteBuffer light(int packedLight) {
        light = packedLight;
        return this;
    }

    /** Writes one vertex: the model origin placed by the pose and then this buffer's transform, with its tint and light. */
    public void renderInto(PoseStack pose, VertexConsumer consumer) {
        Vector4f origin = new Matrix4f(pose.last().pose()).mul(transform).transform(new Vector4f(0F, 0F, 0F, 1F));
        consumer.addVertex(origin.x(), origin.y(), origin.z()).setColor(color >> 16 & 255, color >> 8 & 255, color & 255, 255)
                .setLight(light);
    }
}
