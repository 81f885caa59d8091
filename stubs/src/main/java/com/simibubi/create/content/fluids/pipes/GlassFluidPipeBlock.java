// Stand-in for Create's GlassFluidPipeBlock (not the real mod): a see-through straight pipe.
package com.simibubi.create.content.fluids.pipes;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class GlassFluidPipeBlock extends AxisPipeBlock {
    public GlassFluidPipeBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
    }
}
