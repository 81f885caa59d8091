// Stand-in for Minecraft's BlockPlaceContext: only the members Fluidworks and the other stand-ins call.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/**
 * A use of a block item. The block goes into the clicked block if that can be replaced,
 * otherwise into the neighbour on the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.relativePos = getHitResult().getBlockPos().relative(getHitResult().getDirection());
        this.replaceClicked = getLevel().getBlockState(getHitResult().getBlockPos()).canBeReplaced(this);
    }

    @Override public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }
    public boolean replacingClickedOnBlock() { return replaceClicked; }
}
