// Stand-in for Minecraft's SoundType: the sound group a block uses, by name only.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType GLASS = new SoundType("glass");
}
