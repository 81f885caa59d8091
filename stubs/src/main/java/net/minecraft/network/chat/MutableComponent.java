// Stand-in for Minecraft's MutableComponent: only the members Fluidworks and the other stand-ins call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    /**
     * Formats only collect in a set; in Minecraft's Style a later color replaces an earlier one
     * and RESET clears the style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { style.addAll(Arrays.asList(formats)); return this; }


    @Override public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c != '%' || i + 1 >= key.length()) { out.append(c); continue; }
            int end = i + 1, index = -1;
            while (end < key.length() && Character.isDigit(key.charAt(end))) end++;
            if (end > i + 1 && end + 1 < key.length() && key.charAt(end) == '$' && key.charAt(end + 1) == 's') {
                index = Integer.parseInt(key.substring(i + 1, end)) - 1;
                i = end + 1;
            } else if (key.charAt(i + 1) == 's') {
                index = next++;
                i++;
            } else if (key.charAt(i + 1) == '%') {
                out.append('%');
                i++;
                continue;
            } else {
                out.append(c);
                continue;
            }
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        }
        return out.toString();
    }

    @Override public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        for (Component sibling : siblings) copy.siblings.add(sibling.copy());
        copy.style.addAll(style);
        return copy;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
            && Arrays.equals(args, m.args) && siblings.equals(m.siblings) && style.equals(m.style);
    }
    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings, style); }
    /**
     * Gives the plain text here; Minecraft's toString describes the component's structure instead.
     */
    @Override public String toString() { return getString(); }
}
