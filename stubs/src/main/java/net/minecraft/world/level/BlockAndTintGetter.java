// Stand-in for Minecraft's BlockAndTintGetter (not the real game): a block reader that renderers are handed.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
