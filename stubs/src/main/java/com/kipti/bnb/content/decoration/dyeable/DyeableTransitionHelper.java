// Stand-in for Bits'n'Bobs' placement colour helper (not the real mod): the colour a block being placed at a position will take.
package com.kipti.bnb.content.decoration.dyeable;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockAndTintGetter;

import org.jetbrains.annotations.Nullable;

/** The host (or a placement) records a pending colour with setPendingPlacementColor; null clears it. */
public final class DyeableTransitionHelper {
    private static final Map<BlockPos, DyeColor> PENDING = new HashMap<>();

    private DyeableTransitionHelper() {}

    public static void setPendingPlacementColor(BlockPos pos, @Nullable DyeColor color) {
        if (color == null) PENDING.remove(pos.immutable()); else PENDING.put(pos.immutable(), color);
    }

    public static @Nullable DyeColor getPendingPlacementColor(BlockAndTintGetter level, BlockPos pos) {
        return PENDING.get(pos);
    }
}
