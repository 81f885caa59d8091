// Stand-in for Create's TransformableBlock (not the real mod): a block that maps its state when a contraption is rotated or mirrored.
package com.simibubi.create.api.contraption.transformable;

import com.simibubi.create.content.contraptions.StructureTransform;
import net.minecraft.world.level.block.state.BlockState;

public interface TransformableBlock {
    BlockState transform(BlockState state, StructureTransform transform);
}
