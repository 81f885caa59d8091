/*
 * A pipe bracket block that also fits diagonal pipes, storing the diagonal's two perpendicular
 * ports in the PROFILE state. getSuitableBracket picks the state to place. Rotate, mirror and
 * transform keep FACING, the straight axis flag and the profile in step when the world turns the
 * block or a contraption moves it. Profile names are remapped by turning each into a Direction,
 * transforming it, and looking the pair up again through PipeMountProfile.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.contraption.transformable.TransformableBlock;
import com.simibubi.create.content.decoration.bracket.BracketBlock;

public final class PipeMountBlock extends BracketBlock implements TransformableBlock {
    public static final com.mojang.serialization.MapCodec<PipeMountBlock> CODEC = simpleCodec(PipeMountBlock::new);
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<PipeMountProfile> PROFILE = net.minecraft.world.level.block.state.properties.EnumProperty.create("profile", PipeMountProfile.class);

    public PipeMountBlock(Properties properties) {
        super(properties);
        // New brackets start as plain pipe brackets with the STRAIGHT profile.
        registerDefaultState(defaultBlockState().setValue(PROFILE, PipeMountProfile.STRAIGHT).setValue(TYPE, BracketBlock.BracketType.PIPE));
    }

    @Override protected com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.block.DirectionalBlock> codec(){return CODEC;}
    @Override protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {super.createBlockStateDefinition(builder); builder.add(PROFILE);}

    @Override
    public java.util.Optional<net.minecraft.world.level.block.state.BlockState> getSuitableBracket(net.minecraft.world.level.block.state.BlockState pipe, net.minecraft.core.Direction clicked) {
        if (pipe.getBlock() instanceof DiagonalPipeBlock) {
            var ports = DiagonalPipeBlock.ends(pipe);
            // A diagonal is accepted only when it reports exactly two ends and the clicked axis
            // differs from both ends' axes. For example, ends down and north allow only east or
            // west clicks.
            if (ports.length == 2 && clicked.getAxis() != ports[0].getAxis() && clicked.getAxis() != ports[1].getAxis())
                return java.util.Optional.of(defaultBlockState().setValue(FACING, clicked).setValue(PROFILE, PipeMountProfile.of(ports[0].getName(), ports[1].getName())));
            return java.util.Optional.empty();
        }
        // Ordinary pipes keep the parent's choice, but only when it is a pipe-type bracket.
        return super.getSuitableBracket(pipe, clicked).filter(state -> state.getValue(TYPE) == BracketBlock.BracketType.PIPE);
    }

    @Override public net.minecraft.world.level.block.state.BlockState rotate(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) {return super.rotate(state, rotation).setValue(PROFILE, state.getValue(PROFILE).map(name -> rotation.rotate(net.minecraft.core.Direction.byName(name)).getName()));}
    /**
     * FACING and the profile flip, but AXIS_ALONG_FIRST_COORDINATE stays as it was.
     */
    @Override public net.minecraft.world.level.block.state.BlockState mirror(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Mirror mirror) {return state.setValue(FACING, mirror.mirror(state.getValue(FACING))).setValue(PROFILE, state.getValue(PROFILE).map(name -> mirror.mirror(net.minecraft.core.Direction.byName(name)).getName()));}
    @Override public net.minecraft.world.level.block.state.BlockState transform(net.minecraft.world.level.block.state.BlockState state, com.simibubi.create.content.contraptions.StructureTransform transform) {
        var profile=state.getValue(PROFILE); var facing=state.getValue(FACING); var straight=straightAxis(state);
        facing=transform.rotateFacing(transform.mirror == null ? facing : transform.mirror.mirror(facing));
        straight=transform.rotateFacing(transform.mirror == null ? straight : transform.mirror.mirror(straight));
        // The flag is rebuilt from the transformed facing and straight direction. For X or Y
        // facing it means the straight direction is not on Z; for Z facing it means not on Y. This
        // is the inverse of straightAxis.
        boolean first=facing.getAxis()!=net.minecraft.core.Direction.Axis.Z ? straight.getAxis()!=net.minecraft.core.Direction.Axis.Z : straight.getAxis()!=net.minecraft.core.Direction.Axis.Y;
        return state.setValue(FACING, facing).setValue(AXIS_ALONG_FIRST_COORDINATE, first).setValue(PROFILE, profile.map(name -> {var d=net.minecraft.core.Direction.byName(name); return transform.rotateFacing(transform.mirror == null ? d : transform.mirror.mirror(d)).getName();}));
    }
    /**
     * Turns FACING's axis and the flag into one direction lying along the pipe's straight axis, so
     * that the axis can be transformed like any direction.
     */
    private static net.minecraft.core.Direction straightAxis(net.minecraft.world.level.block.state.BlockState state) {
        boolean first=state.getValue(AXIS_ALONG_FIRST_COORDINATE);
        return switch(state.getValue(FACING).getAxis()){case X->first?net.minecraft.core.Direction.UP:net.minecraft.core.Direction.SOUTH;case Y->first?net.minecraft.core.Direction.EAST:net.minecraft.core.Direction.SOUTH;case Z->first?net.minecraft.core.Direction.EAST:net.minecraft.core.Direction.UP;};
    }
}
