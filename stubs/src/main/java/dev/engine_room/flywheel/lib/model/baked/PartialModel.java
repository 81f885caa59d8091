// Stand-in for Flywheel's PartialModel (not the real library): names a model drawn apart from its block.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.ResourceLocation;

public record PartialModel(ResourceLocation modelLocation) {
    public static PartialModel of(ResourceLocation location) { return new PartialModel(location); }
}
