// Stand-in for Minecraft's CollisionContext: who is asking for a shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return Simple.EMPTY; }
    static CollisionContext of(Entity entity) { return new Simple(entity); }
    boolean isHoldingItem(net.minecraft.world.item.Item item);

    record Simple(Entity entity) implements CollisionContext {
        static final Simple EMPTY = new Simple(null);
        /**
         * Always false, even with an entity, unlike Minecraft, which checks that entity's
         * main-hand item.
         */
        @Override public boolean isHoldingItem(net.minecraft.world.item.Item item) { return false; }
    }
}
