// Stand-in for Create's AllPartialModels (not the real mod): the partial model names the mod draws.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.resources.ResourceLocation;

public class AllPartialModels {
    public static final PartialModel MECHANICAL_PUMP_COG =
            PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/mechanical_pump/cog"));
}
