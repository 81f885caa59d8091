// Stand-in for Create's Contraption (not the real mod): a set of blocks lifted out of the level, with their
// mounted fluid storage and their actors. Only plain assembly, ticking and disassembly are kept; no motion physics.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorage;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Blocks are lifted from an explicit position list and put back at their original anchor; Create
 * instead finds the structure by searching from the anchor and rebuilds it under the contraption's
 * final rotation and position.
 */
public class Contraption {
    public AbstractContraptionEntity entity;
    public boolean stalled;
    /** Local positions hidden inside a portal, as the host would report them. */
    public final Set<BlockPos> hiddenInPortal = new HashSet<>();
    protected Level world;
    protected BlockPos anchor = BlockPos.ZERO;
    private final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    private final List<MutablePair<StructureBlockInfo, MovementContext>> actors = new ArrayList<>();
    private final Storage storage = new Storage();

    public Map<BlockPos, StructureBlockInfo> getBlocks() { return blocks; }
    public List<MutablePair<StructureBlockInfo, MovementContext>> getActors() { return actors; }
    public Storage getStorage() { return storage; }
    public boolean isHiddenInPortal(BlockPos localPos) { return hiddenInPortal.contains(localPos); }

    /** Host side: lifts the blocks at the given positions out of the level, relative to the anchor. */
    public void assemble(Level level, BlockPos anchor, Iterable<BlockPos> positions) {
        this.world = level;
        this.anchor = anchor;
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            BlockEntity be = level.getBlockEntity(pos);
            BlockPos local = pos.subtract(anchor);
            CompoundTag nbt = be == null ? null : be.saveWithoutMetadata(level.registryAccess());
            StructureBlockInfo info = new StructureBlockInfo(local, state, nbt);
            blocks.put(local, info);
            MountedFluidStorageType<?> type = MountedFluidStorageType.REGISTRY.get(state.getBlock());
            MountedFluidStorage mounted = type == null ? null : type.mount(level, state, pos, be);
            if (mounted != null) storage.fluids.put(local, mounted);
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(state.getBlock());
            if (behaviour != null) {
                MovementContext context = new MovementContext(level, state, local, nbt == null ? new CompoundTag() : nbt, this);
                context.position = Vec3.atCenterOf(pos);
                actors.add(MutablePair.of(info, context));
            }
        }
        for (BlockPos pos : positions) {
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
        for (MutablePair<StructureBlockInfo, MovementContext> actor : actors)
            MovementBehaviour.REGISTRY.get(actor.left.state().getBlock()).startMoving(actor.right);
    }

    /** Host side: one tick of travel by the given motion, ticking every actor. */
    public void tick(Vec3 motion) {
        // Each actor's position advances by the motion alone; Create also follows the
        // contraption's rotation and calls visitNewPosition when an actor enters a new block,
        // which never happens here.
        for (MutablePair<StructureBlockInfo, MovementContext> actor : actors) {
            MovementContext context = actor.right;
            context.motion = motion;
            context.position = context.position.add(motion);
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(actor.left.state().getBlock());
            if (!context.disabled || behaviour.mustTickWhileDisabled()) behaviour.tick(context);
        }
    }

    /** Host side: places the blocks back at the anchor and writes mounted storage back into their block entities. */
    public void disassemble() {
        for (MutablePair<StructureBlockInfo, MovementContext> actor : actors)
            MovementBehaviour.REGISTRY.get(actor.left.state().getBlock()).stopMoving(actor.right);
        // Blocks go back unrotated and unmirrored, since no StructureTransform is applied to their
        // states or positions.
        for (StructureBlockInfo info : blocks.values()) {
            BlockPos pos = info.pos().offset(anchor);
            world.setBlock(pos, info.state(), 3);
            BlockEntity be = world.getBlockEntity(pos);
            if (be != null && info.nbt() != null) be.loadWithComponents(info.nbt(), world.registryAccess());
            MountedFluidStorage mounted = storage.fluids.get(info.pos());
            if (mounted != null) mounted.unmount(world, info.state(), pos, be);
        }
    }

    /** The contraption's mounted storage: each block's own fluid storage, and all of them as one handler. */
    public static class Storage {
        final Map<BlockPos, MountedFluidStorage> fluids = new LinkedHashMap<>();

        public MountedFluidStorage fluidStorage(BlockPos localPos) { return fluids.get(localPos); }

        public IFluidHandler getFluids() {
            return new IFluidHandler() {
                List<MountedFluidStorage> all() { return new ArrayList<>(fluids.values()); }
                @Override public int getTanks() { return all().stream().mapToInt(IFluidHandler::getTanks).sum(); }
                @Override public FluidStack getFluidInTank(int tank) {
                    for (MountedFluidStorage s : all()) { if (tank < s.getTanks()) return s.getFluidInTank(tank); tank -= s.getTanks(); }
                    return FluidStack.EMPTY;
                }
                @Override public int getTankCapacity(int tank) {
                    for (MountedFluidStorage s : all()) { if (tank < s.getTanks()) return s.getTankCapacity(tank); tank -= s.getTanks(); }
                    return 0;
                }
                // Every fluid is accepted for every tank here, whereas Create's combined tank
                // handler asks the tank in question.
                @Override public boolean isFluidValid(int tank, FluidStack stack) { return true; }
                @Override public int fill(FluidStack resource, FluidAction action) {
                    int filled = 0;
                    for (MountedFluidStorage s : all()) {
                        if (filled >= resource.getAmount()) break;
                        filled += s.fill(resource.copyWithAmount(resource.getAmount() - filled), action);
                    }
                    return filled;
                }
                @Override public FluidStack drain(FluidStack resource, FluidAction action) {
                    int drained = 0;
                    for (MountedFluidStorage s : all()) {
                        if (drained >= resource.getAmount()) break;
                        drained += s.drain(resource.copyWithAmount(resource.getAmount() - drained), action).getAmount();
                    }
                    return drained == 0 ? FluidStack.EMPTY : resource.copyWithAmount(drained);
                }
                @Override public FluidStack drain(int maxDrain, FluidAction action) {
                    for (MountedFluidStorage s : all()) {
                        FluidStack got = s.drain(maxDrain, action);
                        if (!got.isEmpty()) return got;
                    }
                    return FluidStack.EMPTY;
                }
            };
        }
    }
}
