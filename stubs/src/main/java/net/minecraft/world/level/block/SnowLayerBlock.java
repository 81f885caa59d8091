// Stand-in for Minecraft's SnowLayerBlock: snow 1 to 8 layers thick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SnowLayerBlock extends Block {
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;

    public SnowLayerBlock(Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LAYERS); }

    /** Outline: the layers' height; collision: one layer lower (a single layer has none). */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.box(0, 0, 0, 1, state.getValue(LAYERS) / 8.0, 1);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int layers = state.getValue(LAYERS) - 1;
        return layers == 0 ? Shapes.empty() : Shapes.box(0, 0, 0, 1, layers / 8.0, 1);
    }

    /** Survives on a full snow block or on a block whose collision shape covers its whole top face. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The game first checks tags that forbid ground such as ice and allow ground such as soul
        // sand, then accepts any shape with a full top face; here one box must span the top.
        BlockState below = level.getBlockState(pos.below());
        if (below.getBlock() instanceof SnowLayerBlock) return below.getValue(LAYERS) == 8;
        VoxelShape shape = below.getCollisionShape(level, pos.below());
        for (var box : shape.toAabbs())
            if (box.minX <= 0 && box.minZ <= 0 && box.maxX >= 1 && box.maxZ >= 1 && box.maxY >= 1) return true;
        return false;
    }
}
