// Stand-in for NeoForge's UseItemOnBlockEvent (not the real loader): an item used on a block, posted on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** The host posts {@code new UseItemOnBlockEvent(context, phase)}; canceled means the use is done with getCancellationResult(). */
public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    public enum UsePhase { ITEM_BEFORE_BLOCK, BLOCK, ITEM_AFTER_BLOCK }

    private final UseOnContext context;
    private final UsePhase phase;
    private ItemInteractionResult cancellationResult = ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public UseItemOnBlockEvent(UseOnContext context, UsePhase phase) {
        this.context = context;
        this.phase = phase;
    }

    public UseOnContext getUseOnContext() { return context; }
    public UsePhase getUsePhase() { return phase; }
    public Level getLevel() { return context.getLevel(); }
    public BlockPos getPos() { return context.getClickedPos(); }
    public Direction getFace() { return context.getClickedFace(); }
    public Player getPlayer() { return context.getPlayer(); }
    public InteractionHand getHand() { return context.getHand(); }
    public ItemStack getItemStack() { return context.getItemInHand(); }

    public ItemInteractionResult getCancellationResult() { return cancellationResult; }
    public void setCancellationResult(ItemInteractionResult result) { cancellationResult = result; }

    public void cancelWithResult(ItemInteractionResult result) {
        setCancellationResult(result);
        setCanceled(true);
    }
}
