// Stand-in for Create's ValueSettingsFormatter (not the real mod): turns a (row, value) choice into text.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.function.Function;
import net.minecraft.network.chat.MutableComponent;

public class ValueSettingsFormatter {
    private final Function<ValueSettingsBehaviour.ValueSettings, MutableComponent> formatter;

    public ValueSettingsFormatter(Function<ValueSettingsBehaviour.ValueSettings, MutableComponent> formatter) {
        this.formatter = formatter;
    }

    public MutableComponent format(ValueSettingsBehaviour.ValueSettings value) {
        return formatter.apply(value);
    }
}
