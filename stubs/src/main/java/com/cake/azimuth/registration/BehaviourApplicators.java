// Stand-in for Azimuth's behaviour applicators (not the real library): functions that add behaviours to smart block entities.
package com.cake.azimuth.registration;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Each applicator returns the behaviours to add to a block entity, or null for none. */
public final class BehaviourApplicators {
    private static final List<Function<SmartBlockEntity, List<BlockEntityBehaviour>>> APPLICATORS = new ArrayList<>();

    private BehaviourApplicators() {}

    public static void register(Function<SmartBlockEntity, List<BlockEntityBehaviour>> applicator) {
        APPLICATORS.add(applicator);
    }

    /** Called by SmartBlockEntity once its own behaviours exist: what every applicator adds for it. */
    public static List<BlockEntityBehaviour> apply(SmartBlockEntity be) {
        List<BlockEntityBehaviour> added = new ArrayList<>();
        for (Function<SmartBlockEntity, List<BlockEntityBehaviour>> applicator : APPLICATORS) {
            List<BlockEntityBehaviour> result = applicator.apply(be);
            if (result != null) added.addAll(result);
        }
        return added;
    }
}
