/*
 * Wraps pipe block models so their quads can be repainted and trimmed for each block position.
 * getModelData reads the world to store a dye value and a six-bit mask of neighbours that fail
 * PipeColors.compatible. The data-aware getQuads then remaps painted sprites for that dye and
 * trims the masked sides. The replacement sprites live in static fields filled by bake, which also
 * installs this wrapper on paintable blocks, so bake must run before any repainting can find its
 * targets. Rewritten quads are cached per dye and per mask, keyed weakly on the source quad.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.BitsBobsCompat;
import com.lorvivik.fluidworks.DiagonalPipeBlock;
import com.lorvivik.fluidworks.PaintPalette;
import com.lorvivik.fluidworks.PipeColors;
import com.lorvivik.fluidworks.PipeIsolation;
import com.lorvivik.fluidworks.TfmgCompat;
import com.simibubi.create.foundation.model.ModelSwapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class BitsBobsPipeModel extends BakedModelWrapper<BakedModel> {

    /**
     * Model-data key for the dye value; an absent value is read as 0, and dye 0 leaves quads
     * unpainted.
     */
    public static final ModelProperty<Integer> DYE = new ModelProperty<>();
    /**
     * Bit set of Direction ordinals whose neighbour failed PipeColors.compatible; for example,
     * only EAST incompatible gives 1 << 5 = 32.
     */
    public static final ModelProperty<Integer> ISOLATED = new ModelProperty<>();
    private final BakedModel delegate;
    /**
     * Atlas sprites filled by bake and shared by every instance; they stay null until bake runs.
     */
    private static TextureAtlasSprite paint;
    private static TextureAtlasSprite glass;
    private static TextureAtlasSprite connected;
    /**
     * Indexed directly by dye value 1 to 16; slot 0 is never filled because dye 0 is not
     * repainted.
     */
    private static final TextureAtlasSprite[] GLASS_COLORS = new TextureAtlasSprite[17];
    /**
     * The outer map is keyed by dye value; the inner weak maps drop a repainted quad once its
     * source quad is no longer referenced elsewhere.
     */
    private final Map<Integer, Map<BakedQuad, BakedQuad>> cache = new ConcurrentHashMap<>();

    public BitsBobsPipeModel(BakedModel model) {
        super(model);
        this.delegate = model;
    }

    /**
     * Returns the input list untouched for a null state or dye 0. While the compat mod is loaded,
     * diagonal pipes registered as "diagonal_pipe" are handed to the reflective sprite shift
     * without caching. All other quads are repainted once per dye and then reused from the cache.
     */
    private List<BakedQuad> tint(BlockState state, List<BakedQuad> quads, int color) {
        if (state == null || color == 0) return quads;
        if (BitsBobsCompat.loaded() && state.getBlock() instanceof DiagonalPipeBlock
                && BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().equals("diagonal_pipe"))
            return BitsBobsPipeRendering.shift(quads, color);
        Map<BakedQuad, BakedQuad> saved = this.cache.computeIfAbsent(
                color,
                k -> Collections.synchronizedMap(new WeakHashMap<>()));
        ArrayList<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad q : quads)
            out.add(saved.computeIfAbsent(q, k -> paintQuad(k, color)));
        return out;
    }

    /**
     * Moves the quad onto the replacement sprite of its palette family, keeping each UV at the
     * same relative spot; a u halfway between the source sprite's U0 and U1 lands halfway across
     * the target. Quads whose sprite has no family, or whose target sprite is still unset, come
     * back as is.
     */
    private static BakedQuad paintQuad(BakedQuad quad, int color) {
        var source = quad.getSprite();
        String path = source.contents().name().getPath();
        PaintPalette.Family family = PaintPalette.family(path);
        TextureAtlasSprite target = switch (family) {
            case null -> null; case PIPE -> paint; case CONNECTED -> connected; case GLASS -> GLASS_COLORS[color];
        };
        if (target == null) return quad;
        // Cloned so the cached source quad keeps its own vertex data.
        int[] vertices = quad.getVertices().clone();
        for (int index = 0; index < 4; index++) {
            // Each vertex takes eight ints in the block vertex format, with u and v at offsets 4
            // and 5.
            int offset = index * 8;
            float u = Float.intBitsToFloat(vertices[offset + 4]);
            float v = Float.intBitsToFloat(vertices[offset + 5]);
            float ru = (u - source.getU0()) / (source.getU1() - source.getU0());
            float rv = (v - source.getV0()) / (source.getV1() - source.getV0());
            vertices[offset + 4] = Float.floatToRawIntBits(
                    target.getU0() + ru * (target.getU1() - target.getU0()));
            vertices[offset + 5] = Float.floatToRawIntBits(
                    target.getV0() + rv * (target.getV1() - target.getV0()));
        }
        // Glass gets tint index -1 so the already coloured sprite is not tinted again; the other
        // families get tint index 0.
        return new BakedQuad(vertices, family == PaintPalette.Family.GLASS ? -1 : 0, quad.getDirection(), target,
                quad.isShade());
    }

    /**
     * The data-free path skips dye and isolation and returns the wrapped model's quads unchanged.
     */
    @Override
    public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random) {
        return this.delegate.getQuads(s, side, random);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter world, BlockPos pos, BlockState state, ModelData data) {
        // Derived from the wrapped model's data so any properties it sets survive alongside DYE
        // and ISOLATED.
        ModelData nativeData = this.delegate.getModelData(world, pos, state, data);
        int isolated = 0;
        for (Direction d : Direction.values())
            if (!PipeColors.compatible(world, pos, pos.relative(d))) isolated |= 1 << d.ordinal();
        return nativeData.derive()
                .with(ISOLATED, isolated)
                .with(DYE, PipeColors.color(world, pos))
                .build();
    }

    /**
     * Per-mask cache of trimmed quads, weakly keyed in the same way as the dye cache.
     */
    private final Map<Integer, Map<BakedQuad, BakedQuad>> trimmed = new ConcurrentHashMap<>();

    /**
     * For each direction set in the mask, the vertex coordinate on that direction's axis is passed
     * through PipeIsolation.trim, together with whether the side is positive. Only quads whose
     * sprite path starts with "block/painted_" or belongs to a palette family are changed; the
     * others pass through. A mask of 0 returns the list untouched.
     */
    private List<BakedQuad> isolate(List<BakedQuad> quads, int mask) {
        if (mask == 0) return quads;
        Map<BakedQuad, BakedQuad> stored = this.trimmed.computeIfAbsent(
                mask,
                k -> Collections.synchronizedMap(new WeakHashMap<>()));
        ArrayList<BakedQuad> result = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads)
            result.add(stored.computeIfAbsent(quad, q -> {
                String path = q.getSprite().contents().name().getPath();
                if (!path.startsWith("block/painted_") && PaintPalette.family(path) == null)
                    return q;
                int[] vertices = q.getVertices().clone();
                for (int index = 0; index < 4; index++)
                    for (Direction d : Direction.values()) {
                        if ((mask & 1 << d.ordinal()) != 0) {
                            int axis = d.getAxis() == Direction.Axis.X ? 0 : d.getAxis() == Direction.Axis.Y ? 1 : 2;
                            // Offset 0, 1 or 2 within the vertex selects x, y or z, matching the
                            // axis of the masked direction.
                            int offset = index * 8 + axis;
                            float value = Float.intBitsToFloat(vertices[offset]);
                            vertices[offset] = Float.floatToRawIntBits(PipeIsolation
                                    .trim(value, d.getAxisDirection() == Direction.AxisDirection.POSITIVE));
                        }
                    }
                return new BakedQuad(vertices, q.getTintIndex(), q.getDirection(), q.getSprite(), q.isShade());
            }));
        return result;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random, ModelData data,
            RenderType type) {
        // Dye is applied before trimming, so the trim cache is keyed by the repainted quads.
        Integer dye = data.get(DYE);
        List<BakedQuad> quads = this.tint(s, this.delegate.getQuads(s, side, random, data, type),
                dye == null ? 0 : dye);
        Integer mask = data.get(ISOLATED);
        return isolate(quads, mask == null ? 0 : mask);
    }

    /**
     * Does nothing unless the compat mod is loaded. Otherwise it loads the shared sprites from the
     * block atlas, then swaps the models of the paintable blocks for this wrapper, leaving blocks
     * in the "create" namespace with their own models.
     */
    public static void bake(ModelEvent.ModifyBakingResult event) {
        if (!BitsBobsCompat.loaded()) return;
        var atlas = event.getTextureGetter();
        paint = atlas.apply(
                new Material(InventoryMenu.BLOCK_ATLAS,
                        ResourceLocation.fromNamespaceAndPath("fluidworks", "block/painted_pipes")));
        glass = atlas.apply(
                new Material(InventoryMenu.BLOCK_ATLAS,
                        ResourceLocation.fromNamespaceAndPath("fluidworks", "block/painted_glass_pipe")));
        connected = atlas.apply(
                new Material(InventoryMenu.BLOCK_ATLAS,
                        ResourceLocation.fromNamespaceAndPath("fluidworks", "block/painted_pipes_connected")));
        // Glass sprites are numbered 1 to 16 to match the dye values used as array indices.
        for (int color = 1; color <= 16; color++)
            GLASS_COLORS[color] = atlas.apply(
                    new Material(InventoryMenu.BLOCK_ATLAS,
                            ResourceLocation.fromNamespaceAndPath("fluidworks", "block/painted_glass_pipe_" + color)));
        for (Block block : TfmgCompat.paintableBlocks()) {
            if (BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("create"))
                continue;
            ModelSwapper.swapModels(event.getModels(),
                    ModelSwapper.getAllBlockStateModelLocations(block),
                    BitsBobsPipeModel::new);
        }
    }
}
