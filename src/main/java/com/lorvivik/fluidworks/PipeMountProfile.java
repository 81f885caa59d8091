/*
 * Lists the bracket profiles: STRAIGHT for ordinary pipes and twelve perpendicular direction
 * pairs. Serialised names are the lower-case constant names.
 */
package com.lorvivik.fluidworks;

import net.minecraft.util.StringRepresentable;

public enum PipeMountProfile implements StringRepresentable {
    STRAIGHT(null,null), DOWN_NORTH("down","north"), DOWN_SOUTH("down","south"), DOWN_WEST("down","west"), DOWN_EAST("down","east"),
    UP_NORTH("up","north"), UP_SOUTH("up","south"), UP_WEST("up","west"), UP_EAST("up","east"),
    NORTH_WEST("north","west"), NORTH_EAST("north","east"), SOUTH_WEST("south","west"), SOUTH_EAST("south","east");
    public final String first, second; PipeMountProfile(String first,String second){this.first=first;this.second=second;}
    @Override public String getSerializedName(){return name().toLowerCase(java.util.Locale.ROOT);}
    /**
     * Matching ignores order, so west and down resolve to DOWN_WEST. Opposite or equal names have
     * no profile and throw.
     */
    public static PipeMountProfile of(String a,String b){for(PipeMountProfile profile:values()) if(profile!=STRAIGHT&&(profile.first.equals(a)&&profile.second.equals(b)||profile.first.equals(b)&&profile.second.equals(a))) return profile; throw new IllegalArgumentException("Perpendicular ports required");}
    /**
     * STRAIGHT passes through unchanged. Other profiles remap both names, so the mapper must
     * return a perpendicular pair of direction names.
     */
    public PipeMountProfile map(java.util.function.UnaryOperator<String> mapper){return this==STRAIGHT?this:of(mapper.apply(first),mapper.apply(second));}
}
