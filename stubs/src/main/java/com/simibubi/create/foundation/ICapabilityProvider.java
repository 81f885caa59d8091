// Stand-in for Create's ICapabilityProvider (not the real mod): hands out a capability (e.g. a fluid handler) on demand.
package com.simibubi.create.foundation;

import java.util.function.Supplier;

public interface ICapabilityProvider<T> {
    T getCapability();

    static <T> ICapabilityProvider<T> of(Supplier<T> supplier) {
        return supplier::get;
    }
}
