// Stand-in for Create's BracketBlock (not the real mod): a bracket placed onto the side of a pipe or shaft.
package com.simibubi.create.content.decoration.bracket;

import java.util.Optional;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class BracketBlock extends DirectionalBlock {
    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");
    public static final EnumProperty<BracketType> TYPE = EnumProperty.create("type", BracketType.class);

    public enum BracketType implements StringRepresentable {
        PIPE, COG, SHAFT;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public BracketBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AXIS_ALONG_FIRST_COORDINATE, TYPE);
    }

    /**
     * Turns FACING about the vertical axis. A quarter turn swaps the X and Z axes, so the pipe's
     * axis then lies along the face's other coordinate and the flag flips.
     */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        BlockState turned = state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90
                ? turned.cycle(AXIS_ALONG_FIRST_COORDINATE) : turned;
    }

    /** A pipe bracket for a straight pipe whose axis differs from the clicked face's axis. */
    public Optional<BlockState> getSuitableBracket(BlockState pipe, Direction clicked) {
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (axis == clicked.getAxis())
                continue;
            Direction positive = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
            if (pipe.hasProperty(com.simibubi.create.content.fluids.pipes.FluidPipeBlock.PROPERTY_BY_DIRECTION.get(positive))
                    && pipe.getValue(com.simibubi.create.content.fluids.pipes.FluidPipeBlock.PROPERTY_BY_DIRECTION.get(positive))) {
                boolean first = clicked.getAxis() == Direction.Axis.X ? axis == Direction.Axis.Y
                        : axis == Direction.Axis.X;
                return Optional.of(defaultBlockState().setValue(FACING, clicked)
                        .setValue(AXIS_ALONG_FIRST_COORDINATE, first).setValue(TYPE, BracketType.PIPE));
            }
        }
        return Optional.empty();
    }
}
