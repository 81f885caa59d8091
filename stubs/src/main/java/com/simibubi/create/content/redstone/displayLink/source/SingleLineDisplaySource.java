// Stand-in for Create's SingleLineDisplaySource (not the real mod): a source that gives one line of text.
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class SingleLineDisplaySource extends DisplaySource {
    public static final MutableComponent EMPTY_LINE = Component.literal("");

    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);

    protected abstract boolean allowsLabeling(DisplayLinkContext context);

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        // Returns the bare line; Create's version adds the label prefix when allowsLabeling is
        // true.
        return List.of(provideLine(context, stats));
    }
}
