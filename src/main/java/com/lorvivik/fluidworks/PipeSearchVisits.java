/*
 * Each position keeps its own inlet set, so a node can be entered once per distinct inlet. A
 * negative limit becomes zero, which rejects every position.
 */
package com.lorvivik.fluidworks;

/** Records the pipe inlets already inspected, up to a limit on distinct nodes. */
final class PipeSearchVisits<P, D> {
    private final int maximumNodes;
    /**
     * Only the number of distinct positions is limited. A known position still accepts new inlets
     * after the limit is reached.
     */
    private final java.util.Map<P, java.util.Set<D>> visited = new java.util.HashMap<>();
    PipeSearchVisits(int maximumNodes) {this.maximumNodes = Math.max(0, maximumNodes);}
    /** Returns false when the node has been reached through this inlet, or when its allocation budget is spent. */
    boolean enter(P position, D inlet) {var inlets=visited.get(position); if(inlets==null){if(visited.size()>=maximumNodes)return false; inlets=new java.util.HashSet<>(); visited.put(position,inlets);} return inlets.add(inlet);}
}
