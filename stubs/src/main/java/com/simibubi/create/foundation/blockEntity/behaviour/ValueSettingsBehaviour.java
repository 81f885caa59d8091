// Stand-in for Create's ValueSettingsBehaviour (not the real mod): a behaviour whose value is set as (row, value).
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public interface ValueSettingsBehaviour {
    record ValueSettings(int row, int value) {
    }

    ValueSettings getValueSettings();

    void setValueSettings(Player player, ValueSettings settings, boolean ctrlHeld);

    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    default boolean isActive() {
        return true;
    }

    default boolean acceptsValueSettings() {
        return true;
    }

    default String getClipboardKey() {
        return "Settings";
    }

    default int netId() {
        return 0;
    }

    /** Plays no sound in this stand-in. */
    default void playFeedbackSound(BlockEntityBehaviour origin) {
    }
}
