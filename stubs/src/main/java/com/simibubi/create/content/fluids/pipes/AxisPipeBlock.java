// Stand-in for Create's AxisPipeBlock (not the real mod): a straight pipe along its AXIS property.
package com.simibubi.create.content.fluids.pipes;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

public class AxisPipeBlock extends RotatedPillarBlock implements IWrenchable {
    public static final MapCodec<AxisPipeBlock> CODEC = simpleCodec(AxisPipeBlock::new);

    public AxisPipeBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    /** The plain fluid pipe state that replaces this straight pipe: open at both ends of the axis. */
    public BlockState toRegularPipe(LevelAccessor world, BlockPos pos, BlockState state) {
        Direction.Axis axis = state.getValue(AXIS);
        FluidPipeBlock pipe = com.simibubi.create.AllBlocks.FLUID_PIPE.get();
        BlockState result = pipe.defaultBlockState();
        for (Direction d : Direction.values())
            result = result.setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d), d.getAxis() == axis);
        return result;
    }
}
