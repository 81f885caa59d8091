// Stand-in for Catnip's CachedBuffers (not the real library): hands out a fresh buffer for a partial model.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    public static SuperByteBuffer partial(PartialModel model, BlockState state) {
        return new SuperByteBuffer(model);
    }

    public static SuperByteBuffer partialFacing(PartialModel model, BlockState state) {
        return new SuperByteBuffer(model);
    }
}
