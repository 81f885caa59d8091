// Stand-in for Create's BracketBlockItem (not the real mod): the item that places a bracket block.
package com.simibubi.create.content.decoration.bracket;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class BracketBlockItem extends BlockItem {
    public BracketBlockItem(Block block, Properties properties) {
        super(block, properties);
    }
}
