// Stand-in for NeoForge's IPayloadContext (not the real loader): who a received packet is from/for, and the main-thread queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sender, on the client the local player. */
    Player player();

    /** Runs the work (the stand-in has one thread, so at once). */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
