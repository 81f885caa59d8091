/*
 * Filters hose anchors with two caller-supplied tests: one for whether the anchor's region is
 * loaded, and one for whether its fitting is still there.
 */
package com.lorvivik.fluidworks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class HoseAnchors {

    private HoseAnchors() {
    }

    /**
     * Forgets anchors that belong to a region which is loaded but no longer holds the
     * anchored fitting.
     *
     * <p>An anchor in an unloaded region is kept. An anchor in a loaded region that no
     * longer holds the fitting is dropped.</p>
     */
    public static <T> List<T> retain(List<T> anchored, Predicate<T> loaded, Predicate<T> present) {
        var kept = new ArrayList<T>();
        // Only a loaded anchor that fails the presence test is skipped. For an unloaded anchor, &&
        // short-circuits and the presence test never runs.
        for (var anchor : anchored)
            if (loaded.test(anchor) && !present.test(anchor))
                continue;
            else kept.add(anchor);
        return List.copyOf(kept);
    }
}
