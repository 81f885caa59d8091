/*
 * Limits the head passed on through a pressure regulator to its setting. A scroll setting in
 * blocks of head, from 0 to PressureControl.MAX_HEAD, is applied by limit to a bare head through
 * PressureControl, so the regulator only ever lowers what reaches it. On the server the line head
 * is read from the pipe connections like the gauge's, or from the last hose transfer through it,
 * and the limited head goes to clients every SYNC_TICKS when it changed. Both sides move the
 * needle toward that head for PressureRenderer.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public final class PressureRegulatorBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    private FluidTransportBehaviour transport;
    private ScrollValueBehaviour limit;
    /**
     * Blocks of head passed on, already limited to the setting. The server computes it; the client
     * gets it from the update packet.
     */
    private double head;
    /** Head last passed on in a hose transfer through this regulator; taken at the next tick. */
    double observed;
    /** Needle fractions from 0 to 1 for this tick and the last, read by PressureRenderer. */
    public float needle;
    public float previousNeedle;
    private long lastSync = Long.MIN_VALUE;

    public PressureRegulatorBlockEntity(BlockPos pos, BlockState state) {
        super(FluidworksContent.REGULATOR_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        transport = new StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour(this);
        behaviours.add(transport);
        // The setting is in blocks of head on the gauge's scale and starts at 16.
        limit = new ScrollValueBehaviour(Component.literal("Pressure limit"), this, new FlowRestrictorBlockEntity.Slot())
                .between(0, PressureControl.MAX_HEAD)
                .withFormatter(value -> value + " blocks");
        limit.value = 16;
        behaviours.add(limit);
    }

    public int setting() {
        return limit.getValue();
    }

    public void setSetting(int value) {
        limit.setValue(Math.clamp(value, 0, PressureControl.MAX_HEAD));
    }

    /** The head passed on for an incoming head: 20 with a setting of 16 gives 16, 10 gives 10. */
    public double limit(double incoming) {
        return PressureControl.cap(incoming, setting());
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null)
            return;
        if (!level.isClientSide) {
            head = limit(Math.max(PressureGaugeBlockEntity.lineHead(transport), observed)); observed = 0;
            if (level.getGameTime() % MeterConfig.SYNC_TICKS.get() == 0 && Double.hashCode(head) != lastSync) {
                lastSync = Double.hashCode(head);
                sendData();
            }
        }
        // Same easing as the gauge: a quarter of the remaining distance per tick.
        previousNeedle = needle;
        needle += (PressureControl.needle(head) - needle) * .25f;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        CreateLang.builder().add(Component.literal("Pressure Regulator").withStyle(ChatFormatting.GOLD))
                .forGoggles(tooltip);
        CreateLang.builder().add(Component.literal("Pressure limit: " + setting() + " blocks"))
                .forGoggles(tooltip, 1);
        CreateLang.builder().add(Component.literal(String.format(Locale.ROOT, "Outlet pressure: %.1f blocks", head)))
                .forGoggles(tooltip, 1);
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The setting is saved by its scroll behaviour; the head goes into packets only.
        if (clientPacket)
            tag.putDouble("Head", head);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (clientPacket)
            head = tag.getDouble("Head");
    }
}
