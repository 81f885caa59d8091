/*
 * Calls a static quad-shifting method from an optional mod through reflection, turning a dye value
 * into a DyeColor.
 */
package com.lorvivik.fluidworks.client;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.world.item.DyeColor;

public final class BitsBobsPipeRendering {
    private BitsBobsPipeRendering() {
    }

    /**
     * Holder class: the method is looked up only when SHIFT is first read, so loading the outer
     * class alone never touches the optional mod.
     */
    private static final class Api {
        static final Method SHIFT = find();

        private static Method find() {
            try {
                return Class.forName("com.kipti.bnb.content.decoration.dyeable.pipes.DyeablePipeModelHelper")
                        .getMethod("shiftQuads", List.class, DyeColor.class);
            } catch (Exception exception) {
                throw new IllegalStateException("Unsupported Bits n Bobs rendering API", exception);
            }
        }
    }

    /**
     * Dye values start at 1, so color 1 maps to DyeColor id 0. The null receiver invokes the
     * method statically, and failures of the call itself are wrapped in IllegalStateException.
     */
    public static List<BakedQuad> shift(List<BakedQuad> quads, int color) {
        try {
            return (List<BakedQuad>) Api.SHIFT.invoke(null, quads, DyeColor.byId(color - 1));
        } catch (Exception exception) {
            throw new IllegalStateException("Bits n Bobs pipe sprite shift failed", exception);
        }
    }
}
