// Stand-in for Minecraft's MultiBufferSource (not the real game): hands out vertex buffers per render type; BufferSource records vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the game, BufferSource draws nothing: the colour, UV, overlay, light and normal setters
 * drop their values, and nothing is uploaded when a batch ends.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Records every vertex position written per render type; endBatch counts and clears them. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, List<float[]>> pending = new LinkedHashMap<>();
        public int flushedVertices;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<float[]> out = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    out.add(new float[] { x, y, z });
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setOverlay(int overlay) {
                    return this;
                }

                @Override
                public VertexConsumer setLight(int light) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
            List<float[]> done = pending.remove(type);
            if (done != null)
                flushedVertices += done.size();
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(pending.keySet()))
                endBatch(type);
        }
    }
}
