// Stand-in for Mojang's VertexConsumer (not the real game): receives vertex attributes; pose overloads apply real matrix maths.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector4f p = pose.pose().transform(new Vector4f(x, y, z, 1F));
        return addVertex(p.x(), p.y(), p.z());
    }

    /**
     * The transformed normal is passed on as it is, whereas the game renormalises it unless the
     * pose has trusted normals.
     */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
        return setNormal(n.x(), n.y(), n.z());
    }
}
