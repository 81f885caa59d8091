// Stand-in for Create's MovementBehaviour (not the real mod): what a block does while it rides a moving contraption.
package com.simibubi.create.api.behaviour.movement;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.Block;

/**
 * Only a subset of Create's hooks; ones such as visitNewPosition and isActive are absent here.
 */
public interface MovementBehaviour {
    SimpleRegistry<Block, MovementBehaviour> REGISTRY = SimpleRegistry.create();

    default void startMoving(MovementContext context) {
    }

    default void tick(MovementContext context) {
    }

    default void stopMoving(MovementContext context) {
    }

    default void writeExtraData(MovementContext context) {
    }

    default void onDisabledByControls(MovementContext context) {
    }

    default boolean mustTickWhileDisabled() {
        return false;
    }

    default boolean disableBlockEntityRendering() {
        return false;
    }

    default void renderInContraption(MovementContext context, VirtualRenderWorld renderWorld,
            ContraptionMatrices matrices, MultiBufferSource buffer) {
    }
}
