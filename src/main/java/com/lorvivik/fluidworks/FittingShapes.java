/*
 * Turns the fitting boxes into collision shapes once, at class load, so each lookup is a plain
 * array read indexed by Direction ordinal and open flag (1 open, 0 closed). build rotates every
 * north box through FittingBoxes.turn for each direction and merges them. The static block then
 * joins each tee body with a branch stub for every pairing of tee facing and pipe side.
 */
package com.lorvivik.fluidworks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FittingShapes {

    private static final VoxelShape[][] SPIGOT = build("spigot");
    private static final VoxelShape[][] COUPLER = build("hose_coupler");
    private static final VoxelShape[][] TEE = build("tee_spigot");
    private static final VoxelShape[][] BRANCH = build("branch");
    /**
     * Indexed by tee facing, then pipe side, then open flag: 6 by 6 by 2 gives 72 shapes.
     */
    private static final VoxelShape[][][] TEES = new VoxelShape[6][6][2];

    static {
        // Runs after the field initializers above it, so TEE and BRANCH must stay declared first.
        // Branch boxes ignore the open flag, so both of its indices hold the same shape.
        for (Direction facing : Direction.values())
            for (Direction pipe : Direction.values())
                for (int openIndex = 0; openIndex < 2; openIndex++)
                    TEES[facing.ordinal()][pipe.ordinal()][openIndex] = Shapes
                            .or(TEE[facing.ordinal()][openIndex], BRANCH[pipe.ordinal()][openIndex])
                            .optimize();
    }

    private FittingShapes() {
    }

    private static VoxelShape[][] build(String fitting) {
        VoxelShape[][] result = new VoxelShape[6][2];
        for (Direction direction : Direction.values())
            for (int openIndex = 0; openIndex < 2; openIndex++) {
                VoxelShape shape = Shapes.empty();
                for (FittingBoxes.Box source : FittingBoxes.north(fitting, openIndex == 1)) {
                    // Direction.getName gives the lowercase names that turn matches, so all six
                    // directions resolve.
                    FittingBoxes.Box box = FittingBoxes.turn(source, direction.getName());
                    shape = Shapes.or(shape, Block.box(
                            box.x0(),
                            box.y0(),
                            box.z0(),
                            box.x1(),
                            box.y1(),
                            box.z1()));
                }
                result[direction.ordinal()][openIndex] = shape.optimize();
            }
        return result;
    }

    public static VoxelShape spigot(Direction facing, boolean open) {
        return SPIGOT[facing.ordinal()][open ? 1 : 0];
    }

    public static VoxelShape coupler(Direction facing) {
        // The coupler's boxes ignore the open flag, so the closed entry serves every state.
        return COUPLER[facing.ordinal()][0];
    }

    public static VoxelShape tee(Direction facing, Direction pipe, boolean open) {
        return TEES[facing.ordinal()][pipe.ordinal()][open ? 1 : 0];
    }
}
