// Stand-in for TFMG's glass pipe block (not the real mod): a straight Create glass pipe that wrenches back into its TFMG pipe.
package com.drmangotea.tfmg.content.decoration.pipes;

import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class TFMGGlassPipeBlock extends GlassFluidPipeBlock {
    public final TFMGPipeBlock regular;

    public TFMGGlassPipeBlock(Properties properties, TFMGPipeBlock regular) {
        super(properties);
        this.regular = regular;
        regular.glass = this;
    }

    /** The regular pipe with its two ports along this pipe's axis, then updated from the neighbours. */
    public BlockState toRegularPipe(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction.Axis axis = state.getValue(AxisPipeBlock.AXIS);
        BlockState pipe = regular.defaultBlockState();
        Direction preferred = null;
        for (Direction d : Direction.values()) {
            pipe = pipe.setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d), d.getAxis() == axis);
            if (preferred == null && d.getAxis() == axis) preferred = d;
        }
        return regular.updateBlockState(pipe, preferred, null, level, pos);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        if (!level.isClientSide) level.setBlockAndUpdate(context.getClickedPos(), toRegularPipe(level, context.getClickedPos(), state));
        return InteractionResult.SUCCESS;
    }
}
