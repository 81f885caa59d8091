// Stand-in for ComputerCraft's IPeripheral (not the real mod): a block a computer can wrap and call @LuaFunction methods on.
package dan200.computercraft.api.peripheral;

import org.jetbrains.annotations.Nullable;

public interface IPeripheral {
    String getType();

    boolean equals(@Nullable IPeripheral other);

    default @Nullable Object getTarget() { return null; }
}
