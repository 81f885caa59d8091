/*
 * Decides whether two hose fittings may be linked by walking breadth-first from one of them along
 * the peer links of existing hoses. Linking is refused if the walk reaches the target, passes 256
 * positions, or enters an unloaded chunk.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class HoseChain {

    public static boolean canLink(Level level, BlockPos from, BlockPos to) {
        var open = new ArrayDeque<BlockPos>();
        var seen = new HashSet<BlockPos>();
        open.add(from);
        while (!open.isEmpty()) {
            var here = open.removeFirst();
            // Positions already visited are skipped, so a loop of hoses cannot make the walk run
            // forever.
            if (!seen.add(here)) continue;
            if (here.equals(to) || seen.size() > 256) return false;
            if (!level.hasChunkAt(here)) return false; //dont link an unloaded Hose (also stops the chunk loading)
            if (level.getBlockEntity(here) instanceof SpigotBlockEntity fitting) {
                // A coupler has two sockets, each with its own hose end; other fittings have one.
                int ends = fitting instanceof HoseCouplerBlockEntity ? 2 : 1;
                for (int end = 0; end < ends; end++) {
                    SpigotBlockEntity terminal = SpigotBlockEntity.endpoint(level, here, end);
                    if (terminal.peer != null) open.add(terminal.peer); //if your chain is linked to something
                }
            }
        }
        return true; //no route reached the target, so linking is allowed
    }

    private HoseChain() {
    }
}
