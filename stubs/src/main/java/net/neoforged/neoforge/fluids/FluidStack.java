// Stand-in for NeoForge's FluidStack (not the real loader): a fluid and an amount in millibuckets.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** Stacks carry no data components here, so "same components" means same fluid. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    /** Saves {id, amount}; an empty stack is an empty compound. */
    public static final Codec<FluidStack> OPTIONAL_CODEC = new Codec<>() {
        @Override public Tag encode(FluidStack stack) {
            return stack.isEmpty() ? new CompoundTag() : stack.save(null);
        }

        @Override public FluidStack decode(Tag tag) {
            if (!(tag instanceof CompoundTag compound)) throw new IllegalArgumentException("Not a fluid stack: " + tag);
            return parseOptional(null, compound);
        }
    };

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public void grow(int amount) { setAmount(this.amount + amount); }
    public void shrink(int amount) { setAmount(this.amount - amount); }
    public boolean isEmpty() { return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0; }
    public boolean is(Fluid fluid) { return getFluid().isSame(fluid); }

    /** "block.namespace.path" of the fluid's id, translated (the key itself without a language). */
    public Component getHoverName() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid());
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }

    public FluidStack copyWithAmount(int amount) { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }

    public static boolean isSameFluid(FluidStack first, FluidStack second) { return first.getFluid() == second.getFluid(); }

    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) { return isSameFluid(first, second); }

    /** {id, amount}; the stack must not be empty. */
    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is ignored here and only id and amount are written, whereas
        // NeoForge's save encodes through the stack codec with that lookup and also writes any
        // data components.
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty FluidStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putInt("amount", amount);
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    /** EMPTY for an empty compound, an unknown fluid or a non-positive amount. */
    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Fluid fluid = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(id);
        FluidStack stack = new FluidStack(fluid, tag.getInt("amount"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override public String toString() {
        return isEmpty() ? "FluidStack.EMPTY" : amount + " " + BuiltInRegistries.FLUID.getKey(fluid);
    }
}
