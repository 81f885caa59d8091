/*
 * Copies the fluid buffers of Fluidworks block entities into a Create mounted fluid storage when a
 * contraption is assembled, and writes them back when it is disassembled. CODEC serializes the
 * buffers as two parallel lists of fluids and capacities. While mounted, generic fill and drain
 * are refused, and only drainWater lets spray blocks take water from the first buffer. associate()
 * must link the block types to TYPE, and TYPES must be registered, before assembly can use this
 * storage.
 */
package com.lorvivik.fluidworks;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorage;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import com.simibubi.create.api.registry.CreateRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Carries the fluids of Fluidworks block buffers through contraption assembly. */
public final class MountedFluidworksStorage extends MountedFluidStorage {
    public static final DeferredRegister<MountedFluidStorageType<?>> TYPES = DeferredRegister
            .create(CreateRegistries.MOUNTED_FLUID_STORAGE_TYPE, "fluidworks");
    public static final DeferredHolder<MountedFluidStorageType<?>, Type> TYPE = TYPES
            .register("buffers", Type::new);
    /**
     * The fluid list and the capacity list are paired by index in the constructor.
     */
    public static final MapCodec<MountedFluidworksStorage> CODEC = RecordCodecBuilder
            .mapCodec(instance -> instance.group(
                    FluidStack.OPTIONAL_CODEC.listOf().fieldOf("fluids")
                            .forGetter(MountedFluidworksStorage::fluids),
                    Codec.INT.listOf().fieldOf("capacities").forGetter(MountedFluidworksStorage::capacities))
                    .apply(instance, MountedFluidworksStorage::new));

    private final List<FluidTank> tanks;

    /**
     * Decoded lists of different lengths, or more than four buffers, throw. Each capacity is
     * clamped to 1..8000 and its amount trimmed to fit; for example, capacity 0 becomes 1, and
     * 5000 mB in a 4000 mB tank becomes 4000.
     */
    private MountedFluidworksStorage(List<FluidStack> fluids, List<Integer> capacities) {
        super(TYPE.get());
        if (fluids.size() != capacities.size() || fluids.size() > 4)
            throw new IllegalArgumentException("Invalid buffer count");
        tanks = new ArrayList<>();
        for (int i = 0; i < fluids.size(); i++) {
            int capacity = Math.clamp(capacities.get(i), 1, 8000);
            FluidTank tank = new FluidTank(capacity);
            tank.setFluid(fluids.get(i).copyWithAmount(Math.min(capacity, fluids.get(i).getAmount())));
            tanks.add(tank);
        }
    }

    /**
     * Copies are returned so encoding never shares stacks with the live tanks.
     */
    private List<FluidStack> fluids() {
        return tanks.stream().map(t -> t.getFluid().copy()).toList();
    }

    private List<Integer> capacities() {
        return tanks.stream().map(FluidTank::getCapacity).toList();
    }

    /**
     * The list order is the index mapping that unmount relies on. The tee check must come before
     * the coupler check because the tee extends the coupler; otherwise its reservoir would be left
     * out. Unknown block entities, and null, give an empty list.
     */
    private static List<FluidTank> buffers(BlockEntity be) {
        if (be instanceof FountainBlockEntity fountain)
            return List.of(fountain.tank);
        if (be instanceof SnowCannonBlockEntity snowCannon)
            return List.of(snowCannon.tank);
        if (be instanceof SprinklerBlockEntity sprinkler)
            return List.of(sprinkler.tank);
        if (be instanceof HoseTeeBlockEntity hoseTee)
            return List.of(hoseTee.tank, hoseTee.port(1).tank, hoseTee.reservoir);
        if (be instanceof HoseCouplerBlockEntity coupler)
            return List.of(coupler.tank, coupler.port(1).tank);
        if (be instanceof SpigotBlockEntity spigot)
            return List.of(spigot.tank);
        return List.of();
    }

    public static final class Type extends MountedFluidStorageType<MountedFluidworksStorage> {
        public Type() {
            super(CODEC);
        }

        @Override
        public MountedFluidworksStorage mount(Level level, BlockState state, BlockPos pos, BlockEntity be) {
            List<FluidTank> buffers = buffers(be);
            // With no buffers, no storage is created for the block.
            return buffers.isEmpty() ? null : new MountedFluidworksStorage(
                    buffers.stream().map(t -> t.getFluid().copy()).toList(),
                    buffers.stream().map(FluidTank::getCapacity).toList());
        }
    }

    @Override
    public void unmount(Level level, BlockState state, BlockPos pos, BlockEntity be) {
        // Fluid is written back only when the buffer count matches. For example, if a different
        // kind of block entity is present, its fluids are left as they are.
        List<FluidTank> target = buffers(be);
        if (target.size() != tanks.size())
            return;
        for (int i = 0; i < target.size(); i++)
            target.get(i).setFluid(tanks.get(i).getFluid().copy());
        if (be != null)
            be.setChanged();
    }

    @Override
    public int getTanks() {
        return tanks.size();
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tanks.get(tank).getFluid().copy();
    }

    @Override
    public int getTankCapacity(int tank) {
        return tanks.get(tank).getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Mounted buffers are read-only to generic handlers; fluid leaves only through drainWater.
        return false;
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        return 0;
    }

    @Override
    public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
        return FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
        return FluidStack.EMPTY;
    }

    /**
     * Only buffer 0, and only when it holds water. For a tee or coupler that is the block's own
     * tank, not port(1) or the reservoir.
     */
    public FluidStack drainWater(int maxDrain, IFluidHandler.FluidAction action) {
        if (tanks.isEmpty() || !tanks.get(0).getFluid().getFluid().isSame(Fluids.WATER))
            return FluidStack.EMPTY;
        return tanks.get(0).drain(maxDrain, action);
    }

    /**
     * Registers TYPE for each listed block, so Create mounts these blocks with this storage.
     */
    public static void associate() {
        for (Block block : List.of(FluidworksContent.FOUNTAIN.get(), FluidworksContent.SNOW.get(),
                FluidworksContent.SMALL_SPRINKLER.get(), FluidworksContent.ROTARY_SPRINKLER.get(),
                FluidworksContent.DIRECTIONAL_SPRINKLER.get(), FluidworksContent.SPIGOT.get(),
                FluidworksContent.COUPLER.get(), FluidworksContent.HOSE_TEE.get(),
                FluidworksContent.TEE_SPIGOT.get()))
            MountedFluidStorageType.REGISTRY.register(block, TYPE.get());
    }
}
