// Stand-in for Minecraft's FluidState (not the real game): the fluid in one block space.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid, boolean source) {
    public Fluid getType() { return fluid; }
    public boolean isSource() { return source && fluid != Fluids.EMPTY; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean is(Fluid other) { return fluid == other; }
    /** The block that holds this fluid alone: water for a water source, else air. */
    public net.minecraft.world.level.block.state.BlockState createLegacyBlock() {
        return (isSource() && fluid == Fluids.WATER ? net.minecraft.world.level.block.Blocks.WATER : net.minecraft.world.level.block.Blocks.AIR).defaultBlockState();
    }
}
