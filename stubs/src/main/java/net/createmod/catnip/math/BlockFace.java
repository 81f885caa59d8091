// Stand-in for Catnip's BlockFace (not the real library): a block position plus one of its sides.
package net.createmod.catnip.math;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockFace extends Pair<BlockPos, Direction> {
    public BlockFace(BlockPos pos, Direction face) { super(pos, face); }

    public BlockPos getPos() { return getFirst(); }
    public Direction getFace() { return getSecond(); }
    public BlockPos getConnectedPos() { return getPos().relative(getFace()); }
    public BlockFace getOpposite() { return new BlockFace(getConnectedPos(), getFace().getOpposite()); }
}
