/*
 * Block for a hose guide, whose state is one of eight compass headings plus horizontal and ceiling
 * flags. Collision shapes for all 32 combinations are built once from HoseGuideLayout boxes and
 * looked up by state. Placement takes its values from HoseGuideLayout, and wrenching, rotation and
 * mirroring all act on the heading only.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class HoseGuideBlock extends Block implements IWrenchable {
    /**
     * Headings run clockwise in 45-degree steps, so ordinal arithmetic modulo 8 turns them. Saved
     * names are lower case, for example north_east.
     */
    public enum Heading implements StringRepresentable {
        NORTH,
        NORTH_EAST,
        EAST,
        SOUTH_EAST,
        SOUTH,
        SOUTH_WEST,
        WEST,
        NORTH_WEST;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Heading> HEADING = EnumProperty.create("heading", Heading.class);
    public static final BooleanProperty HORIZONTAL = BooleanProperty.create("horizontal");
    public static final BooleanProperty CEILING = BooleanProperty.create("ceiling");
    /**
     * Indexed as [ceiling][horizontal][heading ordinal], with 1 meaning the flag is true.
     */
    private static final VoxelShape[][][] SHAPES = new VoxelShape[2][2][8];

    static {
        for (int ceiling = 0; ceiling < 2; ceiling++)
            for (int horizontal = 0; horizontal < 2; horizontal++)
                for (int heading = 0; heading < 8; heading++) {
                    VoxelShape shape = Shapes.empty();
                    for (FittingBoxes.Box box : HoseGuideLayout.bounds(horizontal == 1, ceiling == 1, heading))
                        shape = Shapes.or(shape, Block.box(box.x0(), box.y0(), box.z0(), box.x1(), box.y1(), box.z1()));
                    // optimize merges the combined boxes once, here, rather than on every shape
                    // query.
                    SHAPES[ceiling][horizontal][heading] = shape.optimize();
                }
    }

    public HoseGuideBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(HEADING, Heading.NORTH)
                .setValue(HORIZONTAL, false)
                .setValue(CEILING, false)
        );
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HEADING, HORIZONTAL, CEILING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A placement with no player counts as not sneaking.
        HoseGuideLayout.Placement placement = HoseGuideLayout.placement(
                context.getClickedFace().getName(),
                context.getRotation(),
                context.getPlayer() != null && context.getPlayer().isShiftKeyDown()
        );
        // The heading from the layout is used directly as an ordinal, so it must be within 0 to 7.
        return defaultBlockState()
                .setValue(HEADING, Heading.values()[placement.heading()])
                .setValue(HORIZONTAL, placement.horizontal())
                .setValue(CEILING, placement.ceiling());
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!context.getLevel().isClientSide) {
            // One step clockwise per wrench use; NORTH_WEST wraps to NORTH.
            context.getLevel().setBlockAndUpdate(context.getClickedPos(),
                    state.setValue(HEADING, Heading.values()[(state.getValue(HEADING).ordinal() + 1) % 8]));
            IWrenchable.playRotateSound(context.getLevel(), context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        // Reads the table built in the static block, so no shapes are created per call.
        return SHAPES[state.getValue(CEILING) ? 1 : 0][state.getValue(HORIZONTAL) ? 1 : 0]
                [state.getValue(HEADING).ordinal()];
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Each step is 45 degrees, so a quarter turn is 2 steps. For example, EAST (2) turned
        // clockwise 90 becomes SOUTH (4), and NONE adds 0.
        int steps = rotation == Rotation.CLOCKWISE_90
                ? 2
                : rotation == Rotation.CLOCKWISE_180 ? 4 : rotation == Rotation.COUNTERCLOCKWISE_90 ? 6 : 0;
        return state.setValue(HEADING, Heading.values()[(state.getValue(HEADING).ordinal() + steps) % 8]);
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        int index = state.getValue(HEADING).ordinal();
        // LEFT_RIGHT swaps north and south: NORTH (0) becomes 4, SOUTH, and NORTH_EAST (1) becomes
        // 3, SOUTH_EAST. FRONT_BACK swaps east and west: EAST (2) becomes 6, WEST. floorMod keeps
        // -2 from going negative.
        int mirrored = mirror == Mirror.LEFT_RIGHT
                ? Math.floorMod(4 - index, 8)
                : mirror == Mirror.FRONT_BACK ? Math.floorMod(-index, 8) : index;
        return state.setValue(HEADING, Heading.values()[mirrored]);
    }
}
