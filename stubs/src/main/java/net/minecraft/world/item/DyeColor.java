// Stand-in for Minecraft's DyeColor: only the members Fluidworks calls.
package net.minecraft.world.item;

import java.util.Locale;

/** The sixteen dye colours; the id is the ordinal. */
public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    private static final DyeColor[] BY_ID = values();

    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Ids outside 0..15 give WHITE. */
    public static DyeColor byId(int id) { return id >= 0 && id < BY_ID.length ? BY_ID[id] : WHITE; }
}
