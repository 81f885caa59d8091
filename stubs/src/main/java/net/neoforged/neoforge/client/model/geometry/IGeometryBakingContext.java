// Stand-in for NeoForge's IGeometryBakingContext (not the real loader): what a model file gives its geometry while baking.
package net.neoforged.neoforge.client.model.geometry;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.Material;

public interface IGeometryBakingContext {
    Material getMaterial(String name);

    default boolean useBlockLight() {
        return true;
    }

    default boolean isGui3d() {
        return true;
    }

    default ItemTransforms getTransforms() {
        return ItemTransforms.NO_TRANSFORMS;
    }
}
