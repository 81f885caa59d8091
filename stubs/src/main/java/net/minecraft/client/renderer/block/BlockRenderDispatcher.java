// Stand-in for Minecraft's BlockRenderDispatcher (not the real game): looks up a block state's baked model; the host puts models in.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();
    public final Map<BlockState, BakedModel> models = new HashMap<>();

    public BakedModel getBlockModel(BlockState state) {
        return models.getOrDefault(state, EMPTY);
    }
}
