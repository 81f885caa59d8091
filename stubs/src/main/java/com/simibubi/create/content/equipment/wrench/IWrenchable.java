// Stand-in for Create's IWrenchable (not the real mod): a block that reacts to the wrench.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        return InteractionResult.PASS;
    }

    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Plays no sound in this stand-in. */
    static void playRotateSound(Level world, BlockPos pos) {
    }

    static void playRemoveSound(Level world, BlockPos pos) {
    }
}
