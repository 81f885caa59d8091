/*
 * Reads the head on the pipe line a pressure gauge sits in. It carries Create's straight-pipe
 * transport, and on the server it takes the largest pressure on its pipe connections each tick and
 * divides it by RPM_PER_HEAD to get blocks of head. The head goes to clients every SYNC_TICKS when
 * it changed. Both sides move the needle toward PressureControl.needle(head) each tick, keeping
 * the previous value so PressureRenderer can blend between ticks. The display source and the
 * goggle tooltip show the head in blocks.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public final class PressureGaugeBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    private FluidTransportBehaviour transport;
    /**
     * Blocks of head on the line. The server reads it from the pipe connections; the client gets
     * it from the update packet.
     */
    private double head;
    /** Head last reported by a hose transfer through this gauge; taken at the next tick. */
    double observed;
    /** Needle fractions from 0 to 1 for this tick and the last, read by PressureRenderer. */
    public float needle;
    public float previousNeedle;
    /**
     * Double.hashCode returns an int, which never equals Long.MIN_VALUE, so the first check on the
     * server always sends an update.
     */
    private long lastSync = Long.MIN_VALUE;

    public PressureGaugeBlockEntity(BlockPos pos, BlockState state) {
        super(FluidworksContent.GAUGE_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        transport = new StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour(this);
        behaviours.add(transport);
    }

    public double head() {
        return head;
    }

    /**
     * The largest pressure pulling or pushing through any of the pipe's connections, in blocks of
     * head. With RPM_PER_HEAD at 8, a pressure of 24 reads as 3 blocks. No connections read 0.
     */
    static double lineHead(FluidTransportBehaviour pipe) {
        if (pipe == null || pipe.interfaces == null)
            return 0;
        float pressure = 0;
        for (PipeConnection connection : pipe.interfaces.values())
            pressure = Math.max(pressure, Math.max(connection.getPressure().getFirst(), connection.getPressure().getSecond()));
        return pressure / FluidworksConfig.RPM_PER_HEAD.get();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null)
            return;
        if (!level.isClientSide) {
            head = Math.max(lineHead(transport), observed); observed = 0;
            // Clients hear of a new head at most once per sync interval.
            if (level.getGameTime() % MeterConfig.SYNC_TICKS.get() == 0 && Double.hashCode(head) != lastSync) {
                lastSync = Double.hashCode(head);
                sendData();
            }
        }
        // The needle covers a quarter of the remaining distance each tick, so a jump in the synced
        // head swings it over a few ticks instead of at once.
        previousNeedle = needle;
        needle += (PressureControl.needle(head) - needle) * .25f;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        CreateLang.builder().add(Component.literal("Pressure Gauge").withStyle(ChatFormatting.GOLD))
                .forGoggles(tooltip);
        CreateLang.builder().add(Component.literal(String.format(Locale.ROOT, "Pressure: %.1f blocks", head)))
                .forGoggles(tooltip, 1);
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // The head goes into packets only; after loading, the next server tick reads it again.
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
