// Stand-in for Minecraft's Fluids (not the real game): the fluid kinds the mod names, registered in the fluid registry.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(null, 0));
    public static final Fluid WATER = register("water", new Fluid(null, 5));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(WATER, 5));
    public static final Fluid LAVA = register("lava", new Fluid(null, 30));

    private Fluids() {}

    private static Fluid register(String id, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
