// Stand-in for TFMG's pipe block (not the real mod): a Create fluid pipe in TFMG's materials that can be locked and wrenched into glass.
package com.drmangotea.tfmg.content.decoration.pipes;

import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Host: register it under the "tfmg" namespace, pair it with a TFMGGlassPipeBlock and set
 * TFMGPipeBlockEntity.TYPE. A locked pipe (see TFMGPipeBlockEntity) keeps its ports.
 */
public class TFMGPipeBlock extends FluidPipeBlock {
    /** The glass form a straight pipe is wrenched into; set by TFMGGlassPipeBlock's constructor. */
    public TFMGGlassPipeBlock glass;

    public TFMGPipeBlock(Properties properties) { super(properties); }

    @Override
    public BlockState updateBlockState(BlockState state, Direction preferred, Direction ignore, BlockAndTintGetter level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof TFMGPipeBlockEntity be && be.isLocked()) return state;
        return super.updateBlockState(state, preferred, ignore, level, pos);
    }

    @Override
    public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() { return TFMGPipeBlockEntity.TYPE; }

    /** A straight pipe (two opposite ports) becomes the glass pipe along that axis. */
    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Direction.Axis axis = null;
        int ports = 0;
        for (Direction d : Direction.values()) {
            if (!state.getValue(PROPERTY_BY_DIRECTION.get(d))) continue;
            ports++;
            if (state.getValue(PROPERTY_BY_DIRECTION.get(d.getOpposite()))) axis = d.getAxis();
        }
        if (glass == null || ports != 2 || axis == null) return InteractionResult.PASS;
        Level level = context.getLevel();
        if (!level.isClientSide) level.setBlockAndUpdate(context.getClickedPos(), glass.defaultBlockState().setValue(AxisPipeBlock.AXIS, axis));
        return InteractionResult.SUCCESS;
    }
}
