/*
 * Listens for items used on blocks and, when Bits n Bobs is present and the held item is a dye,
 * passes the event to the compat bridge if the target is a diagonal pipe. The bridge attaches a
 * dye behaviour first when one is missing.
 */
package com.lorvivik.fluidworks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;

/** Routes dye use on diagonal pipes to the Bits n Bobs pipe behaviour. */
@EventBusSubscriber(modid = "fluidworks")
public final class BitsBobsInteractionEvents {
    private BitsBobsInteractionEvents() {
    }

    /**
     * Runs at the lowest priority, so other listeners see the event first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void use(final UseItemOnBlockEvent event) {
        if (!BitsBobsCompat.loaded() || !(event.getItemStack().getItem() instanceof DyeItem)) return;
        final Player player = event.getPlayer();
        final Level level = event.getLevel();
        final BlockPos pos = event.getPos();
        // Ignores use by spectators, by players who may not build, or at positions the player may
        // not interact with; the event is left unchanged.
        if (player == null || player.isSpectator() || !player.mayBuild() || !level.mayInteract(player, pos)) return;
        if (level.getBlockEntity(pos) instanceof final DiagonalPipeBlockEntity pipe)
            BitsBobsCompat.itemUse(pipe, event);
    }
}
