// Stand-in for Minecraft's Player (not the real game): a living entity that may build, sneaks to use secondarily
// and collects the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Messages shown to the player, in order; the host reads them. */
    public final List<Component> messages = new ArrayList<>();
    private boolean creative, mayBuild = true;

    public Player(Level level) { super(level); }

    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    public boolean mayBuild() { return mayBuild; }
    public void setMayBuild(boolean mayBuild) { this.mayBuild = mayBuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
}
