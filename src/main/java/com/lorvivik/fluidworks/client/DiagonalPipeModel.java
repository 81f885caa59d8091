/*
 * Custom geometry for a diagonal pipe running between two directions named in the model JSON.
 * Baking builds a body and two end collars as outward-facing quads, then keeps four variants that
 * drop a collar where that end is seamless. At render time getModelData stores a texture section
 * for the position and any bracket state. getQuads picks the variant for the block state,
 * rebuilding the body for nonzero sections through a bounded cache, and appends the bracket's
 * quads. Quads are never culled and come back only for the null side.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.DiagonalPipeBlock;
import com.lorvivik.fluidworks.DiagonalPipeGeometry;
import com.lorvivik.fluidworks.DiagonalPipeTexture;
import com.simibubi.create.content.decoration.bracket.BracketedBlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeGroup;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

public final class DiagonalPipeModel implements IUnbakedGeometry<DiagonalPipeModel> {
    /**
     * Texture section computed from the block position; a value of zero selects the prebuilt body.
     */
    private static final ModelProperty<Long> SECTION = new ModelProperty<>();
    private static final ModelProperty<BlockState> BRACKET = new ModelProperty<>();
    /**
     * Reads "first" and "second" from the JSON; both are later passed to Direction.byName, so they
     * must be direction names.
     */
    public static final IGeometryLoader<DiagonalPipeModel> LOADER = (json, context) -> new DiagonalPipeModel(
            json.get("first").getAsString(), json.get("second").getAsString());

    private final String first;
    private final String second;

    private DiagonalPipeModel(String first, String second) {
        this.first = first;
        this.second = second;
        DiagonalPipeGeometry.body(this.first, this.second);
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
            Function<Material, TextureAtlasSprite> sprites, ModelState state, ItemOverrides overrides) {
        // Every quad uses the single "pipe" material.
        var texture = sprites.apply(context.getMaterial("pipe"));
        List<BakedQuad> body = new ArrayList<>();
        List<BakedQuad> firstCollar = new ArrayList<>();
        List<BakedQuad> secondCollar = new ArrayList<>();
        // Each group is oriented against the centroid of its own geometry, so its faces point away
        // from that part's middle.
        var bodyCenter = center(DiagonalPipeGeometry.body(this.first, this.second));
        var firstCenter = center(DiagonalPipeGeometry.collar(this.first));
        var secondCenter = center(DiagonalPipeGeometry.collar(this.second));
        for (var face : DiagonalPipeTexture.body(this.first, this.second))
            polygon(body, face.vertices(), bodyCenter, texture, true);
        for (var face : DiagonalPipeTexture.collar(this.first))
            polygon(firstCollar, face.vertices(), firstCenter, texture, false);
        for (var face : DiagonalPipeTexture.collar(this.second))
            polygon(secondCollar, face.vertices(), secondCenter, texture, false);

        List<BakedQuad> quads = new ArrayList<>(body);
        quads.addAll(firstCollar);
        quads.addAll(secondCollar);
        // Empty for every direction: nothing is culled, and all quads come back for the null side.
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values())
            culled.put(d, List.of());
        List<List<BakedQuad>> variants = new ArrayList<>();
        // Bit 1 drops the first collar and bit 2 drops the second; mask 0 keeps both collars,
        // while mask 3 gives the body alone.
        for (int mask = 0; mask < 4; mask++) {
            List<BakedQuad> selected = new ArrayList<>(body);
            if ((mask & 1) == 0)
                selected.addAll(firstCollar);
            if ((mask & 2) == 0)
                selected.addAll(secondCollar);
            variants.add(List.copyOf(selected));
        }

        // quads, holding the body and both collars, is the fallback for states that are not
        // diagonal pipes.
        return new SimpleBakedModel(quads, culled, false, context.useBlockLight(), context.isGui3d(), texture,
                context.getTransforms(), overrides, RenderTypeGroup.EMPTY) {
            // Access-ordered LinkedHashMap acting as an LRU cache of at most 128 sections; the
            // eldest entry is evicted once a 129th is added.
            private final Map<Long, List<List<BakedQuad>>> phased = new LinkedHashMap<>(32, .75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, List<List<BakedQuad>>> entry) {
                    return size() > 128;
                }
            };

            @Override
            public ModelData getModelData(BlockAndTintGetter world, BlockPos pos, BlockState block, ModelData data) {
                var builder = data.derive().with(SECTION,
                        DiagonalPipeTexture.section(DiagonalPipeModel.this.first,
                                DiagonalPipeModel.this.second,
                                pos.getX(), pos.getY(),
                                pos.getZ()));
                // Null when the block entity has no bracket behaviour; otherwise it holds whatever
                // bracket that behaviour reports, which may itself be null.
                var bracket = BlockEntityBehaviour.get(world, pos, BracketedBlockEntityBehaviour.TYPE);
                builder.with(BRACKET, bracket == null ? null : bracket.getBracket());
                return builder.build();
            }

            // Synchronized because an access-ordered map reorders itself even on reads. Only the
            // body is rebuilt for the section; the collars are shared with the base variants, and
            // the four masks follow the same bit rule as in bake.
            private synchronized List<List<BakedQuad>> phased(long section) {
                if (section == 0)
                    return variants;
                return this.phased.computeIfAbsent(section, key -> {
                    List<BakedQuad> shifted = new ArrayList<>();
                    for (var face : DiagonalPipeTexture.body(DiagonalPipeModel.this.first, DiagonalPipeModel.this.second,
                            key))
                        polygon(shifted, face.vertices(), bodyCenter, texture, true);
                    List<List<BakedQuad>> result = new ArrayList<>();
                    for (int mask = 0; mask < 4; mask++) {
                        List<BakedQuad> selected = new ArrayList<>(shifted);
                        if ((mask & 1) == 0)
                            selected.addAll(firstCollar);
                        if ((mask & 2) == 0)
                            selected.addAll(secondCollar);
                        result.add(List.copyOf(selected));
                    }
                    return List.copyOf(result);
                });
            }

            @Override
            public List<BakedQuad> getQuads(BlockState block, Direction side, RandomSource random, ModelData data,
                    RenderType type) {
                // Ends isolated from their neighbour get their smoothing flag cleared on a new
                // state before mask() is computed from it. For example, if first is "up", it is
                // tested against bit 1 << 1 = 2.
                Integer isolated = data.get(BitsBobsPipeModel.ISOLATED);
                if (block != null && isolated != null && block.getBlock() instanceof DiagonalPipeBlock) {
                    if ((isolated & (1 << Direction.byName(DiagonalPipeModel.this.first).ordinal())) != 0)
                        block = block.setValue(DiagonalPipeBlock.SMOOTH_FIRST, false);
                    if ((isolated & (1 << Direction.byName(DiagonalPipeModel.this.second).ordinal())) != 0)
                        block = block.setValue(DiagonalPipeBlock.SMOOTH_SECOND, false);
                }
                // Everything is emitted for the null side only, so faces are never culled against
                // neighbours.
                if (side != null)
                    return List.of();
                Long section = data.get(SECTION);
                int mask = block == null || !(block.getBlock() instanceof DiagonalPipeBlock) ? 0 : this.mask(block);
                // Without SECTION data this falls back to the data-free path, which uses the
                // unsectioned variants.
                List<BakedQuad> selected = section == null ? this.getQuads(block, side, random)
                        : this.phased(section).get(mask);
                BlockState bracket = data.get(BRACKET);
                if (bracket == null)
                    return selected;
                var result = new ArrayList<>(selected);
                // The bracket's own model is looked up from the block renderer, and its unculled
                // quads are appended to a copy, leaving the cached variant list unchanged.
                var model = Minecraft.getInstance().getBlockRenderer().getBlockModel(bracket);
                result.addAll(model.getQuads(bracket, null, random));
                return result;
            }

            @Override
            public List<BakedQuad> getQuads(BlockState block, Direction side, RandomSource random) {
                if (side != null)
                    return List.of();
                if (block != null && block.getBlock() instanceof DiagonalPipeBlock)
                    return variants.get(this.mask(block));
                return quads;
            }

            // Sets bit 1 when the block is seamless toward the first direction and bit 2 toward
            // the second, matching the variant indices.
            private int mask(BlockState block) {
                return (DiagonalPipeBlock.seamless(block,
                        Direction.byName(DiagonalPipeModel.this.first)) ? 1 : 0)
                        | (DiagonalPipeBlock.seamless(block,
                                Direction.byName(DiagonalPipeModel.this.second)) ? 2 : 0);
            }
        };
    }

    /**
     * Plain average of the points; an empty array returns the origin.
     */
    private static DiagonalPipeGeometry.Point center(DiagonalPipeGeometry.Point[] points) {
        var center = new DiagonalPipeGeometry.Point(0D, 0D, 0D);
        for (var point : points)
            center = center.add(point.scale(1D / points.length));
        return center;
    }

    /**
     * Four-vertex faces pass straight through. Other polygons are fanned from the first vertex
     * into triangles, each stored as a quad that repeats its last vertex, so a pentagon becomes
     * (0,1,2,2), (0,2,3,3) and (0,3,4,4).
     */
    private static void polygon(List<BakedQuad> output, List<DiagonalPipeTexture.Vertex> vertices,
            DiagonalPipeGeometry.Point center, TextureAtlasSprite texture,
            boolean body) {
        if (vertices.size() == 4) {
            quad(output, vertices, center, texture, body);
            return;
        }
        for (int i = 1; i < vertices.size() - 1; i++)
            quad(output,
                    List.of(vertices.getFirst(),
                            vertices.get(i), vertices.get(i + 1), vertices.get(i + 1)),
                    center, texture, body);
    }

    private static void quad(List<BakedQuad> output, List<DiagonalPipeTexture.Vertex> vertices,
            DiagonalPipeGeometry.Point center, TextureAtlasSprite texture,
            boolean body) {
        var a = vertices.get(0).point();
        var b = vertices.get(1).point();
        var c = vertices.get(2).point();
        // The normal is (b - a) × (c - a); a near-zero length means the first three points are
        // collinear or coincide, and the face is dropped.
        var normal = b.add(a.scale(-1)).cross(c.add(a.scale(-1)));
        double length = Math
                .sqrt(normal.x() * normal.x() + normal.y() * normal.y() + normal.z() * normal.z());
        if (length < 1.0E-12)
            return;
        normal = normal.scale(1 / length);
        // Averaging with weight .25 assumes four vertices, so a fanned triangle counts its
        // repeated vertex twice.
        var faceCenter = new DiagonalPipeGeometry.Point(0D, 0D, 0D);
        for (var vertex : vertices)
            faceCenter = faceCenter.add(vertex.point().scale(.25));
        var out = faceCenter.add(center.scale(-1));
        int[] order = { 0, 1, 2, 3 };
        // If the normal points back toward the part's center, both the normal and the winding are
        // flipped to order 0, 3, 2, 1 so the face points outward.
        if (normal.x() * out.x() + normal.y() * out.y() + normal.z() * out.z() < 0) {
            normal = normal.scale(-1);
            order = new int[] { 0, 3, 2, 1 };
        }
        // Each component becomes a signed byte scaled by 127, placed in bits 0-7, 8-15 and 16-23;
        // for example, normal (0, -1, 0) packs as 129 << 8 = 33024.
        int packedNormal = ((byte) Math.round(normal.x() * 127) & 255) | (((byte) Math.round(normal.y() * 127) & 255)
                << 8)
                | (((byte) Math.round(normal.z() * 127) & 255) << 16);
        double averageU = 0;
        double averageV = 0;
        for (var vertex : vertices) {
            averageU += vertex.u() * .25;
            averageV += vertex.v() * .25;
        }
        float shrink = texture.uvShrinkRatio();
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            var vertex = vertices.get(order[i]);
            var p = vertex.point();
            int base = i * 8;
            data[base] = Float.floatToRawIntBits((float) p.x());
            data[base + 1] = Float.floatToRawIntBits((float) p.y());
            data[base + 2] = Float.floatToRawIntBits((float) p.z());
            // Vertex color -1 is opaque white; offset 6, the lightmap, is left at 0.
            data[base + 3] = -1;
            // Body UVs are clamped into a 4 by 8 area inset by half the sprite's shrink ratio;
            // collar UVs are instead pulled toward the face's average UV by that ratio.
            float inset = shrink * .5f;
            float localU = body ? (float) Math.clamp(vertex.u(), inset, 4 - inset)
                    : (float) (vertex.u() + (averageU - vertex.u()) * shrink);
            float localV = body ? (float) Math.clamp(vertex.v(), inset, 8 - inset)
                    : (float) (vertex.v() + (averageV - vertex.v()) * shrink);
            // Local UVs use a 0 to 16 scale, so a localU of 4 lands a quarter of the way from U0
            // to U1.
            float u = texture.getU0() + (texture.getU1() - texture.getU0()) * localU / 16;
            float v = texture.getV0() + (texture.getV1() - texture.getV0()) * localV / 16;
            data[base + 4] = Float.floatToRawIntBits(u);
            data[base + 5] = Float.floatToRawIntBits(v);
            data[base + 7] = packedNormal;
        }
        // Tint index -1 leaves the quad untinted, and its direction is the axis nearest the
        // normal.
        output.add(new BakedQuad(data, -1,
                Direction.getNearest((float) normal.x(), (float) normal.y(), (float) normal.z()), texture, true));
    }
}
