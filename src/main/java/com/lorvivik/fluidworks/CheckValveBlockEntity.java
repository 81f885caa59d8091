/*
 * Gives the check valve its fluid behaviour and goggle text. It reuses Create's straight-pipe
 * transport, but narrows which side fluid may be pulled from, using the block's FACING. The goggle
 * tooltip shows the current flow direction and tells the player a wrench reverses it.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public final class CheckValveBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    public CheckValveBlockEntity(final BlockPos pos, final BlockState state) {
        super(FluidworksContent.CHECK_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
        // Only canPullFluidFrom is overridden; all other straight-pipe transport logic is
        // inherited unchanged.
        behaviours.add(new StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour(this) {
            // Only accept fluid entering from the side opposite the facing.
            @Override
            public boolean canPullFluidFrom(final FluidStack fluid, final BlockState state,
                                            final Direction side) {
                // For example, a valve facing EAST accepts fluid only from its WEST side, so flow
                // runs west to east.
                return side == state.getValue(CheckValveBlock.FACING).getOpposite();
            }
        });
    }

    @Override
    public boolean addToGoggleTooltip(final List<Component> lines, final boolean sneak) {
        // Reads FACING live on each call, so the tooltip follows a wrench reversal at once.
        // Returning true tells the goggles to show these lines.
        CreateLang.builder().add(Component.literal("Check Valve: flow toward "
                        + getBlockState().getValue(CheckValveBlock.FACING).getName() + " / wrench to reverse"))
                .forGoggles(lines);
        return true;
    }
}
