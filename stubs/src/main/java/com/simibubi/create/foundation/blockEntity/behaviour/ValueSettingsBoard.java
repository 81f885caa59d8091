// Stand-in for Create's ValueSettingsBoard (not the real mod): the rows and formatter shown when choosing a value.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;
import net.minecraft.network.chat.Component;

public record ValueSettingsBoard(Component title, int maxValue, int milestoneInterval, List<Component> rows,
                                 ValueSettingsFormatter formatter) {
}
