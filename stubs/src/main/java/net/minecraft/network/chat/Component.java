// Stand-in for Minecraft's Component: only the members Fluidworks and the other stand-ins call.
package net.minecraft.network.chat;

/** Chat text: literal or translatable contents followed by sibling components. */
public interface Component {
    /** The plain text of this component and its siblings, without formatting. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent empty() { return literal(""); }

    /** Without a loaded language the key itself is the text; %s and %1$s take the arguments. */
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
