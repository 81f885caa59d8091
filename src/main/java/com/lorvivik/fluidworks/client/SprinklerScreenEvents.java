/*
 * Opens a device screen on the client when the player right-clicks a snow cannon, fountain or
 * sprinkler. The handler is registered on the client event bus through the annotation. It resolves
 * the clicked position to a block entity and tries the cannon first, then the fountain, then the
 * sprinkler. On a match it sets the screen and cancels the click.
 */
package com.lorvivik.fluidworks.client;

import com.lorvivik.fluidworks.FluidworksContent;
import com.lorvivik.fluidworks.FountainBlockEntity;
import com.lorvivik.fluidworks.SnowCannonBlockEntity;
import com.lorvivik.fluidworks.SprinklerBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "fluidworks", value = Dist.CLIENT)
public final class SprinklerScreenEvents {
    @SubscribeEvent
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        // Only the client's main-hand click gets this far, so the handler acts once per click.
        // Sneaking and spectating players fall through to normal block interaction.
        if (!event.getLevel().isClientSide
                || event.getHand() != InteractionHand.MAIN_HAND
                || event.getEntity().isShiftKeyDown()
                || event.getEntity().isSpectator()) {
            return;
        }
        // Items in the wrench tag keep their own behaviour on these blocks instead of opening a
        // screen.
        if (event.getItemStack().is(Tags.Items.TOOLS_WRENCH)) {
            return;
        }

        // Clicking the cannon's top half resolves to the block entity below it
        BlockEntity cannonEntity = event.getLevel().getBlockState(event.getPos()).is(FluidworksContent.SNOW_TOP.get())
                ? event.getLevel().getBlockEntity(event.getPos().below())
                : event.getLevel().getBlockEntity(event.getPos());
        if (cannonEntity instanceof SnowCannonBlockEntity cannon) {
            Minecraft.getInstance().setScreen(new SnowCannonScreen(cannon));
            // Cancelling with a SUCCESS result marks the click as handled, so the block's own use
            // logic does not also run.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (event.getLevel().getBlockEntity(event.getPos()) instanceof FountainBlockEntity fountain) {
            Minecraft.getInstance().setScreen(new FountainScreen(fountain));
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (!(event.getLevel().getBlockEntity(event.getPos()) instanceof SprinklerBlockEntity be)) {
            return;
        }

        Minecraft.getInstance().setScreen(new SprinklerScreen(be));
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
