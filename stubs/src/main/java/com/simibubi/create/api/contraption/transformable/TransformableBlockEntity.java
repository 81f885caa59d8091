// Stand-in for Create's TransformableBlockEntity (not the real mod): a block entity that maps its stored positions under a contraption transform.
package com.simibubi.create.api.contraption.transformable;

import com.simibubi.create.content.contraptions.StructureTransform;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface TransformableBlockEntity {
    void transform(BlockEntity be, StructureTransform transform);
}
