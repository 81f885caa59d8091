/*
 * Shared wrench handling for hose fittings: it steps a direction through a fixed cycle, applies
 * the new state, then has the fitting refit its hose route.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

final class HoseFittingWrench {
    /**
     * Cycle order is the four horizontals clockwise, then UP, then DOWN, which wraps back to
     * NORTH.
     */
    private static final Direction[] ORDER = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST,
            Direction.UP,
            Direction.DOWN
    };

    private HoseFittingWrench() {
    }

    static Direction next(Direction direction) {
        // For example, WEST at index 3 gives UP, and DOWN at index 5 wraps to index 0, NORTH.
        for (int index = 0; index < ORDER.length; index++)
            if (ORDER[index] == direction)
                return ORDER[(index + 1) % ORDER.length];
        throw new IllegalArgumentException();
    }

    static void apply(UseOnContext context, BlockState next) {
        Level level = context.getLevel();
        if (level.isClientSide) return;
        BlockPos pos = context.getClickedPos();
        level.setBlockAndUpdate(pos, next);
        level.invalidateCapabilities(pos);
        if (level.getBlockEntity(pos) instanceof HoseCouplerBlockEntity coupler) {
            // Realigns the second socket's facing with the newly set state before either socket
            // refits.
            coupler.port(1);
            coupler.refitRoute();
            coupler.port(1).refitRoute();
        } else if (level.getBlockEntity(pos) instanceof SpigotBlockEntity spigot)
            spigot.refitRoute();
        IWrenchable.playRotateSound(level, pos);
    }
}
