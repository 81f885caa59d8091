// Stand-in for Bits'n'Bobs' pipe model helper (not the real mod): no dyed textures here, so quads keep their sprites.
package com.kipti.bnb.content.decoration.dyeable.pipes;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.world.item.DyeColor;

public final class DyeablePipeModelHelper {
    private DyeablePipeModelHelper() {}

    public static List<BakedQuad> shiftQuads(List<BakedQuad> quads, DyeColor color) { return quads; }
}
