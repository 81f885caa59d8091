/*
 * Defines the colour block-state property that pipes share and the rules for whether two
 * neighbouring fluid blocks may connect by colour. When BitsBobsCompat is not loaded, colours read
 * 0, compatible always returns true and filter returns the new state unchanged. With it loaded,
 * filter rebuilds a non-Create, non-diagonal FluidPipeBlock's connections. It removes the sides
 * that face incompatible neighbours, then lets PipeIsolation restore at least a straight pair of
 * ports.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.fluids.pipes.EncasedPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class PipeColors {
    public static final IntegerProperty COLOR = IntegerProperty.create("fluidworks_color", 0, 16);
    public static volatile long topologyRevision;
    public static void topologyChanged() {topologyRevision++;}
    private PipeColors() {}
    /**
     * The value is copied only when both states carry COLOR; otherwise target comes back
     * untouched.
     */
    public static BlockState copy(BlockState source, BlockState target) {
        return source.hasProperty(COLOR) && target.hasProperty(COLOR) ? target.setValue(COLOR, source.getValue(COLOR)) : target;
    }
    public static boolean supported(BlockState state) {
        String namespace = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace();
        // A block counts as supported when its registry namespace is create, tfmg or fluidworks,
        // it carries COLOR, and it is not a junction.
        return (namespace.equals("create") || namespace.equals("tfmg") || namespace.equals("fluidworks"))
                && state.hasProperty(COLOR) && !(state.getBlock() instanceof ColorJunctionBlock);
    }
    public static int color(BlockGetter world, BlockPos pos) {
        return BitsBobsCompat.loaded() ? BitsBobsCompat.color(world, pos) : 0;
    }
    public static boolean networkPipe(BlockState state) {
        return !(state.getBlock() instanceof ColorJunctionBlock) && (supported(state) || state.getBlock() instanceof FluidPipeBlock
                || state.getBlock() instanceof GlassFluidPipeBlock || state.getBlock() instanceof EncasedPipeBlock);
    }
    public static boolean compatible(BlockGetter world, BlockPos a, BlockPos b) {
        if (!BitsBobsCompat.loaded()) return true;
        BlockState first = world.getBlockState(a), second = world.getBlockState(b);
        // Junctions connect to any colour. A side that is neither a network pipe nor a tank places
        // no colour rule on the pair.
        if (first.getBlock() instanceof ColorJunctionBlock || second.getBlock() instanceof ColorJunctionBlock) return true;
        if ((!networkPipe(first) && !BitsBobsCompat.tank(world, a)) || (!networkPipe(second) && !BitsBobsCompat.tank(world, b))) return true;
        return BitsBobsColorRules.connects(color(world, a), color(world, b));
    }
    public static BlockState filter(BlockState newState, BlockState oldState, Direction preferred, BlockGetter world, BlockPos pos) {
        if (!BitsBobsCompat.loaded()||!(newState.getBlock() instanceof FluidPipeBlock)||newState.getBlock() instanceof DiagonalPipeBlock) return newState;
        if (BuiltInRegistries.BLOCK.getKey(newState.getBlock()).getNamespace().equals("create")) return newState;
        int mask=0, blocked=0, old=0;
        for (Direction d:Direction.values()) {
            // Masks use Direction ordinals (down 0, up 1, north 2, south 3, west 4, east 5), so
            // ordinal/2 gives the axis and ordinal^1 the opposite face.
            if (newState.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d))) mask |= 1 << d.ordinal();
            if (!compatible(world,pos,pos.relative(d))) blocked |= 1 << d.ordinal();
        }
        mask = PipeIsolation.ports(mask, blocked);
        for (Direction d:Direction.values()) if (oldState.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d))) old |= 1 << d.ordinal();
        // The axis comes from the preferred direction if there is one, else from the lowest
        // remaining port, else defaults to 0.
        int axis = preferred == null ? mask == 0 ? 0 : Integer.numberOfTrailingZeros(mask) / 2 : preferred.ordinal() / 2;
        // An old state that was exactly one straight pair keeps its axis. For example, north plus
        // south gives old 0b1100, first 2, and 2^1 = 3 matches.
        if (Integer.bitCount(old) == 2) {int first=Integer.numberOfTrailingZeros(old); if (old == (1 << first | 1 << (first ^ 1))) axis = first / 2;}
        mask = PipeIsolation.completeEnds(mask, axis);
        for (Direction d:Direction.values()) newState = newState.setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(d),(mask&(1<<d.ordinal()))!=0);
        return newState;
    }
}
