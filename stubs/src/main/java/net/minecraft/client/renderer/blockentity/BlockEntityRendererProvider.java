// Stand-in for Minecraft's BlockEntityRendererProvider (not the real game): makes a renderer from a (plain) context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        public Context() {
        }
    }
}
