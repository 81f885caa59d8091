// Stand-in for Create's ModelSwapper (not the real mod): wraps the baked models of a block's states.
package com.simibubi.create.foundation.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModelSwapper {
    /** Replaces each named model that is present with the factory's wrapper around it. */
    public static void swapModels(Map<ModelResourceLocation, BakedModel> models, List<ModelResourceLocation> locations,
            Function<BakedModel, BakedModel> factory) {
        for (ModelResourceLocation location : locations)
            if (models.containsKey(location)) models.put(location, factory.apply(models.get(location)));
    }

    /** One location per block state, its variant the state's properties as name=value joined by commas. */
    public static List<ModelResourceLocation> getAllBlockStateModelLocations(Block block) {
        List<ModelResourceLocation> locations = new ArrayList<>();
        for (BlockState state : block.getStateDefinition().getPossibleStates())
            locations.add(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(block), state.getValues().entrySet().stream()
                    .map(e -> e.getKey().getName() + "=" + e.getValue().toString().toLowerCase())
                    .sorted().collect(Collectors.joining(","))));
        return locations;
    }
}
