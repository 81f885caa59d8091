// Stand-in for NeoForge's RenderTypeGroup (not the real loader): the block and entity render types of a model.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

public record RenderTypeGroup(RenderType block, RenderType entity) {
    public static final RenderTypeGroup EMPTY = new RenderTypeGroup(null, null);

    public boolean isEmpty() {
        return block == null;
    }
}
