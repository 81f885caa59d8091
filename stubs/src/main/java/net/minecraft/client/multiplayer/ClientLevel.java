// Stand-in for Minecraft's ClientLevel (not the real game): a client-side Level (isClientSide true) the host can fill and tick.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
