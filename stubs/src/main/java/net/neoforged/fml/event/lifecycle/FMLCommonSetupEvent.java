// Stand-in for FML's FMLCommonSetupEvent (not the real loader): posted on the mod bus after registration.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** Runs the work at once on the posting thread, as the loader's main-thread queue would. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
