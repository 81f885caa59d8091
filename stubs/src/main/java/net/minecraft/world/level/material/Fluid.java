// Stand-in for Minecraft's Fluid (not the real game): a fluid kind, with its source and flowing forms.
package net.minecraft.world.level.material;

public class Fluid {
    private final Fluid source;
    private final int tickDelay;

    /** A source fluid; flowing forms name their source. */
    public Fluid(Fluid source, int tickDelay) { this.source = source; this.tickDelay = tickDelay; }

    public Fluid getSource() { return source == null ? this : source; }
    public boolean isSame(Fluid other) { return other != null && getSource() == other.getSource(); }
    public int getTickDelay() { return tickDelay; }
    public int getTickDelay(net.minecraft.world.level.LevelReader level) { return tickDelay; }
    /** The still source state of this fluid (falling is not modelled). */
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }
    public FluidState defaultFluidState() { return new FluidState(this, source == null); }
}
