// Stand-in for Minecraft's SimpleBakedModel (not the real game): fixed unculled quads plus per-side culled quads.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeGroup;

/**
 * The ambientOcclusion, usesBlockLight, isGui3d, transforms and overrides arguments are dropped
 * here; the game's SimpleBakedModel keeps and reports them.
 */
public class SimpleBakedModel implements BakedModel {
    protected final List<BakedQuad> unculledFaces;
    protected final Map<Direction, List<BakedQuad>> culledFaces;
    protected final TextureAtlasSprite particleIcon;
    protected final RenderTypeGroup renderTypes;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces,
            boolean ambientOcclusion, boolean usesBlockLight, boolean isGui3d, TextureAtlasSprite particleIcon,
            ItemTransforms transforms, ItemOverrides overrides, RenderTypeGroup renderTypes) {
        this.unculledFaces = unculledFaces;
        this.culledFaces = culledFaces;
        this.particleIcon = particleIcon;
        this.renderTypes = renderTypes;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    public TextureAtlasSprite getParticleIcon() {
        return particleIcon;
    }
}
