// Stand-in for Create's AllBlocks (not the real mod): the few Create blocks the mod names, made once.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import java.util.function.Supplier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    public static final Entry<Block> COPPER_CASING = new Entry<>(() -> new Block(BlockBehaviour.Properties.of()));
    public static final Entry<FluidPipeBlock> FLUID_PIPE = new Entry<>(() -> new FluidPipeBlock(BlockBehaviour.Properties.of()));

    public static class Entry<T extends Block> implements Supplier<T> {
        private final Supplier<T> factory;
        private T block;

        Entry(Supplier<T> factory) {
            this.factory = factory;
        }

        /**
         * Builds the block on the first call and caches it; nothing is registered, whereas
         * Create's entries are held in the block registry.
         */
        @Override
        public synchronized T get() {
            if (block == null)
                block = factory.get();
            return block;
        }

        public boolean has(net.minecraft.world.level.block.state.BlockState state) {
            return state.getBlock() == get();
        }

        public boolean isIn(ItemStack stack) {
            return stack.getItem() instanceof BlockItem item && item.getBlock() == get();
        }
    }
}
