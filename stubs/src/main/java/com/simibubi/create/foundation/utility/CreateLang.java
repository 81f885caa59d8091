// Stand-in for Create's CreateLang (not the real mod): builds a tooltip line and adds it to a goggle tooltip.
package com.simibubi.create.foundation.utility;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class CreateLang {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final MutableComponent text = Component.empty();

        public Builder add(Component component) {
            text.append(component);
            return this;
        }

        public void forGoggles(List<? super MutableComponent> tooltip) {
            forGoggles(tooltip, 0);
        }

        /** Goggle lines start with four spaces, and one more per indent level. */
        public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
            tooltip.add(Component.literal("    " + " ".repeat(indents)).append(text));
        }
    }
}
