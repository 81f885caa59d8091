/*
 * Runs a three-way hose junction: two hose ports and one pipe branch share a 4000 mB reservoir,
 * and the reservoir carries a pressure head. Each server tick, while the block is open, fluid
 * first moves from the hose ports' tanks into the reservoir, then from pipe sources into it, and
 * then out to the two hoses and the pipe in an order that rotates every tick. Incoming fluid
 * blends its head into the reservoir's head, weighted by volume. Outgoing flow is capped per tick
 * from that head through one shared budget. Changed state reaches clients at most every 10 ticks.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/** Three-way hose junction with an internal capacity-limited reservoir. */
public final class HoseTeeBlockEntity extends HoseCouplerBlockEntity {

    /**
     * Helper spigot for the pipe side, built here rather than placed in the level; every
     * pipe-network query goes through branch() so its state and level are current.
     */
    private final SpigotBlockEntity branch;
    /**
     * Sources and outlets use separate networks, so the per-target bookkeeping for pulling and
     * pushing stays apart.
     */
    private final HosePipeNetwork sourcePipe = new HosePipeNetwork();
    private final HosePipeNetwork outletPipe = new HosePipeNetwork();
    /**
     * Shared by both hoses and the pipe, so their combined outflow is held to one capacity derived
     * from head.
     */
    private final TransferBudget outputBudget = new TransferBudget();
    /**
     * Volume-weighted head of the reservoir contents; it drops to zero when the reservoir empties
     * and is never negative after loading.
     */
    private double head;
    /**
     * Selects which output (0 and 1 are hose ports, 2 is the pipe) gets first claim on the shared
     * budget this tick.
     */
    private int nextOutput;
    /**
     * Hash of the last state sent to clients, compared in tick to skip unchanged updates.
     */
    private int lastSync;

    /** Internal fluid exchanged with the two hose ports and the pipe branch. */
    public final FluidTank reservoir = new FluidTank(4000) {
        @Override
        protected void onContentsChanged() {
            // An empty reservoir has no head, so the saved and synced head also falls to zero.
            if (isEmpty())
                head = 0.0d;
            setChanged();
        }
    };

    public HoseTeeBlockEntity(BlockPos pos, BlockState state) {
        super(FluidworksContent.TEE_ENTITY.get(), pos, state);
        branch = new SpigotBlockEntity(FluidworksContent.TEE_ENTITY.get(), pos, state);
        branch.couplerOwner = this;
        branch.pipePort = true;
    }

    /**
     * Sets the helper's FACING to the opposite of this block's PIPE direction and attaches it to
     * the current level before returning it. It runs on every call because the block state can
     * change after construction.
     */
    private SpigotBlockEntity branch() {
        branch.setBlockState(getBlockState()
                .setValue(SpigotBlock.FACING, getBlockState().getValue(HoseTeeBlock.PIPE).getOpposite()));
        if (level != null && branch.getLevel() != level)
            branch.setLevel(level);
        return branch;
    }

    private boolean open() {
        return level != null && getBlockState().getValue(SpigotBlock.OPEN);
    }

    @Override
    public Direction pipeFace() {
        return getBlockState().getValue(HoseTeeBlock.PIPE);
    }

    @Override
    public double sprinklerSupplyHead() {
        // Sprinklers see zero supply when the tee is closed or empty.
        return open() && !reservoir.isEmpty() ? Math.max(0.0d, head) : 0.0d;
    }

    /**
     * The capacity is floor(head × FLOW_PER_HEAD), capped at TRANSFER. For example, head 1.2 with
     * 40 per head gives 48, while head 5 gives 200, which the cap of 100 cuts to 100. outputBudget
     * then decides how much of offered may go out at this game time. Each successful output
     * reports back through outputBudget.accepted.
     */
    private int allowance(int offered) {
        return outputBudget.allowance(level.getGameTime(), JunctionFlow.capacity(head,
                FluidworksConfig.FLOW_PER_HEAD.get(), FluidworksConfig.TRANSFER.get()), offered);
    }

    /**
     * The old amount is read before the fill so blend can weight the old head. For example, 1000
     * mB at head 2 plus 500 mB at head 5 gives (2000 + 2500) / 1500 = 3.0. Simulated fills change
     * nothing.
     */
    private int receive(FluidStack fluid, IFluidHandler.FluidAction action, double suppliedHead) {
        int old = reservoir.getFluidAmount();
        int n = reservoir.fill(fluid, action);
        if (action.execute() && n > 0) {
            head = JunctionFlow.blend(head, old, suppliedHead, n);
            setChanged();
        }
        return n;
    }

    /**
     * Handler exposed on the pipe side. Every fill and drain is refused while the tee is closed.
     */
    public final IFluidHandler pipeHandler = new IFluidHandler() {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? reservoir.getFluid().copy() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            // Matches the reservoir's 4000 mB capacity.
            return tank == 0 ? 4000 : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack fluid) {
            // Accepts any non-empty fluid here; whether it can actually be mixed in is decided by
            // reservoir.fill.
            return tank == 0 && !fluid.isEmpty();
        }

        @Override
        public int fill(FluidStack fluid, IFluidHandler.FluidAction action) {
            // Fluid pushed in from the pipe takes the pipe pressure at the branch as its head.
            return open() ? receive(fluid, action,
                    HosePipeNetwork.pressure(level, branch(), true)) : 0;
        }

        @Override
        public FluidStack drain(int maximum, IFluidHandler.FluidAction action) {
            if (!open())
                return FluidStack.EMPTY;
            // Pipe pulls are capped by the same head-based budget as the hoses, and only executed
            // drains are charged to it.
            int n = allowance(maximum);
            FluidStack result = reservoir.drain(n, action);
            if (action.execute())
                outputBudget.accepted(result.getAmount());
            return result;
        }

        @Override
        public FluidStack drain(FluidStack fluid, IFluidHandler.FluidAction action) {
            // Only an exact fluid-and-components match drains; it then goes through the
            // amount-based drain and its budget.
            if (!FluidStack.isSameFluidSameComponents(fluid, reservoir.getFluid()))
                return FluidStack.EMPTY;
            return drain(fluid.getAmount(), action);
        }
    };

    /**
     * Moves fluid from each active hose port's tank into the reservoir, carrying that port's
     * residual head. Only the amount the reservoir accepted is removed from the port, so a full
     * reservoir leaves the port's fluid in place.
     */
    private void gather() {
        for (int i = 0; i < 2; i++) {
            SpigotBlockEntity spigot = port(i);
            if (spigot.active() && !spigot.tank.isEmpty()) {
                int n = receive(spigot.tank.getFluid().copy(), IFluidHandler.FluidAction.EXECUTE,
                        spigot.residualHead());
                if (n > 0)
                    spigot.tank.drain(n, IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }

    /**
     * Pulls fluid from pipe sources. With no pump pressure it does nothing unless the GRAVITY
     * option is on. Each target is simulated first, and the amount taken is the least of the
     * hydraulic rate, what the reservoir can accept, and the network's allowance. Any drained
     * fluid the reservoir then refuses is filled back into the source.
     */
    private void supply() {
        double pump = HosePipeNetwork.pressure(level, branch(), true);
        if (pump <= 0.0d && !FluidworksConfig.GRAVITY.get())
            return;
        for (HosePipeNetwork.Target target : sourcePipe.targets(level, branch(), true)) {
            IFluidHandler handler = sourcePipe.handler(level, target);
            if (handler == null)
                continue;
            FluidStack offered = handler.drain(FluidworksConfig.TRANSFER.get(), IFluidHandler.FluidAction.SIMULATE);
            if (offered.isEmpty() || !sourcePipe.valid(level, target, offered, true))
                continue;
            // The crest is the highest point among this block, its path and the pump target,
            // measured in world height so ships count correctly.
            double crest = MotionSpace.height(level, worldPosition);
            for (HosePipeNetwork.Step step : target.path())
                crest = Math.max(crest, MotionSpace.height(level, step.pos()));
            HoseHydraulics.Result result = HoseHydraulics.calculate(
                    HosePipeNetwork.regulatedHead(level, target, pump, true), 0.0d,
                    MotionSpace.height(level, target.pos()), MotionSpace.height(level, worldPosition), crest,
                    target.distance(), !reservoir.isEmpty(),
                    FluidworksConfig.FRICTION.get(), FluidworksConfig.FLOW_PER_HEAD.get(),
                    FluidworksConfig.TRANSFER.get());
            int n = sourcePipe.allowance(level, target, Math.min(result.rate(),
                    reservoir.fill(offered, IFluidHandler.FluidAction.SIMULATE)));
            if (n <= 0)
                continue;
            FluidStack drained = handler.drain(offered.copyWithAmount(n), IFluidHandler.FluidAction.EXECUTE);
            int accepted = receive(drained, IFluidHandler.FluidAction.EXECUTE, result.head());
            if (accepted < drained.getAmount())
                handler.fill(drained.copyWithAmount(drained.getAmount() - accepted), IFluidHandler.FluidAction.EXECUTE);
            sourcePipe.accepted(level, target, accepted);
            sourcePipe.observe(level, target, accepted, drained, true);
            sourcePipe.observePressure(level, target, pump, true);
        }
    }

    /**
     * Skips a port that is inactive, a port that reports receiving, and an empty reservoir. The
     * reservoir loses only what the port accepted.
     */
    private void sendHose(int slot) {
        SpigotBlockEntity spigot = port(slot);
        if (!spigot.active() || spigot.receiving() || reservoir.isEmpty())
            return;
        int n = allowance(reservoir.getFluidAmount());
        if (n <= 0)
            return;
        FluidStack offered = reservoir.getFluid().copyWithAmount(n);
        int accepted = spigot.sendFromJunction(offered, IFluidHandler.FluidAction.EXECUTE, head);
        if (accepted > 0) {
            reservoir.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
            outputBudget.accepted(accepted);
        }
    }

    private void sendPipe() {
        // No push while the pipe's own pressure is above the reservoir head.
        if (reservoir.isEmpty() || HosePipeNetwork.pressure(level, branch(), true) > head)
            return;
        for (HosePipeNetwork.Target target : outletPipe.targets(level, branch(), false)) {
            // Read again for every target because earlier targets may already have emptied the
            // reservoir.
            FluidStack fluid = reservoir.getFluid();
            if (fluid.isEmpty())
                break;
            if (!outletPipe.valid(level, target, fluid, false))
                continue;
            IFluidHandler handler = outletPipe.handler(level, target);
            if (handler == null)
                continue;
            double crest = MotionSpace.height(level, worldPosition);
            for (HosePipeNetwork.Step step : target.path())
                crest = Math.max(crest, MotionSpace.height(level, step.pos()));
            // The heights run from this block to the target, the reverse of supply, with the
            // reservoir head as the driving head.
            HoseHydraulics.Result result = HoseHydraulics.calculate(
                    HosePipeNetwork.regulatedHead(level, target, head, false), 0.0d,
                    MotionSpace.height(level, worldPosition), MotionSpace.height(level, target.pos()), crest,
                    target.distance(), true, FluidworksConfig.FRICTION.get(),
                    FluidworksConfig.FLOW_PER_HEAD.get(), FluidworksConfig.TRANSFER.get());
            int n = outletPipe.allowance(level, target, Math.min(allowance(fluid.getAmount()), result.rate()));
            if (n <= 0)
                continue;
            FluidStack offered = fluid.copyWithAmount(n);
            int accepted = handler.fill(offered, IFluidHandler.FluidAction.EXECUTE);
            if (accepted > 0) {
                reservoir.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                outputBudget.accepted(accepted);
                outletPipe.accepted(level, target, accepted);
                outletPipe.observe(level, target, accepted, offered, false);
                outletPipe.observePressure(level, target, head, false);
            }
        }
    }

    /**
     * Both spigot ticks run even while the tee is closed. Intake (gather, then supply) comes
     * before the outputs, so fluid that arrives can leave in the same tick. With nextOutput = 1
     * the order is hose 1, then the pipe, then hose 0. The next tick starts one step later.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, HoseTeeBlockEntity be) {
        SpigotBlockEntity.tick(level, pos, state, be);
        SpigotBlockEntity.tick(level, pos, state, be.port(1));
        if (!be.open())
            return;
        be.gather();
        be.supply();
        for (int i = 0; i < 3; i++) {
            int output = (be.nextOutput + i) % 3;
            if (output == 2)
                be.sendPipe();
            else
                be.sendHose(output);
        }
        be.nextOutput = (be.nextOutput + 1) % 3;
        int hash = Objects.hash(be.head, be.reservoir.getFluidAmount(), be.reservoir.getFluid().getFluid());
        // A block update is sent only on game ticks divisible by 10, and only when head, amount or
        // fluid type changed.
        if (level.getGameTime() % 10L == 0L && hash != be.lastSync) {
            be.lastSync = hash;
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("JunctionFluid", reservoir.writeToNBT(registries, new CompoundTag()));
        // The head and the rotation are saved so flow resumes unchanged after reload.
        tag.putDouble("JunctionHead", head);
        tag.putInt("NextOutput", nextOutput);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        reservoir.readFromNBT(registries, tag.getCompound("JunctionFluid"));
        head = Math.max(0.0d, tag.getDouble("JunctionHead"));
        // floorMod keeps a bad saved value within 0..2; for example, -1 becomes 2.
        nextOutput = Math.floorMod(tag.getInt("NextOutput"), 3);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // Adds the pipe direction and the reservoir amount after the inherited tooltip lines.
        CreateLang.builder()
                .add(Component
                        .literal("Pipe branch: " + getBlockState().getValue(HoseTeeBlock.PIPE).getName() + " / "
                                + reservoir.getFluidAmount() + " mB")
                        .withStyle(ChatFormatting.AQUA))
                .forGoggles(tooltip, 1);
        return true;
    }
}
