/*
 * Supplies one line of text from a flow meter to a Create display link. The mode, fixed at
 * construction, chooses which reading is shown.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class FlowDisplaySource extends SingleLineDisplaySource {
    public enum Mode {
        CURRENT, AVERAGE, PEAK, FLUID, DIRECTION, TOTAL, SUMMARY
    }

    private final Mode mode;

    public FlowDisplaySource(Mode mode) {
        this.mode = mode;
    }

    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // Any source that is not a flow meter yields an empty line, and a meter that reports
        // itself invalid shows UNKNOWN instead of a reading.
        if (context.getSourceBlockEntity()instanceof FlowMeterBlockEntity blockEntity) {
            if (!blockEntity.isValid())
                return Component.literal("UNKNOWN");
            String text = switch (mode) {
                case CURRENT -> blockEntity.format(blockEntity.current());
                case AVERAGE -> blockEntity.format(blockEntity.average());
                case PEAK -> blockEntity.format(blockEntity.peak());
                case FLUID -> blockEntity.fluidName();
                case DIRECTION -> blockEntity.direction();
                // Divides the total by 1000 and prints two decimals, e.g. 2500 becomes 2.50 B.
                // Locale.ROOT keeps the decimal separator a period in every locale.
                case TOTAL -> String.format(Locale.ROOT, "%.2f B", blockEntity.total() / 1000.0);
                case SUMMARY -> blockEntity.fluidName() + " " + blockEntity.format(blockEntity.current()) + " "
                        + blockEntity.direction();
            };
            return Component.literal(text);
        }
        return EMPTY_LINE;
    }

    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        // The link re-reads the line every 20 ticks, once a second at the normal tick rate.
        return 20;
    }
}
