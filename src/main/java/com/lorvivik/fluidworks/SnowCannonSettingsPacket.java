/*
 * Server-bound payload that carries a cannon position and six settings from a player to the
 * server. The codec writes the position and then six varints in record order, and decode reads
 * them back in that same order. The handler runs on the game thread and silently drops the packet
 * unless the player is near, may build there, and every value is within the ranges set in
 * SnowCannonControl. After that, it hands the values to the block entity.
 */
package com.lorvivik.fluidworks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SnowCannonSettingsPacket(BlockPos pos, int yaw, int pitch, int redstone, int rpm, int depth, int reach) implements CustomPacketPayload {
    public static final Type<SnowCannonSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fluidworks", "snow_cannon_settings"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SnowCannonSettingsPacket> CODEC = new StreamCodec<>() {
        public SnowCannonSettingsPacket decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so these reads line up with the
            // write order in encode.
            return new SnowCannonSettingsPacket(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
        }

        public void encode(RegistryFriendlyByteBuf buf, SnowCannonSettingsPacket packet) {
            buf.writeBlockPos(packet.pos);
            buf.writeVarInt(packet.yaw);
            buf.writeVarInt(packet.pitch);
            buf.writeVarInt(packet.redstone);
            buf.writeVarInt(packet.rpm);
            buf.writeVarInt(packet.depth);
            buf.writeVarInt(packet.reach);
        }
    };

    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's version string must match on both sides for the payload to be accepted.
        event.registrar("2").playToServer(TYPE, CODEC, (payload, context) -> handle(payload, context));
    }

    private static void handle(SnowCannonSettingsPacket settings, IPayloadContext context) {
        // The checks and the update are queued onto the main thread because the level must not be
        // touched from the network thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            if (level.isClientSide || player.isSpectator() || !player.mayBuild() || !level.hasChunkAt(settings.pos)
                    || !level.mayInteract(player, settings.pos)
                    || player.distanceToSqr(settings.pos.getX() + 0.5, settings.pos.getY() + 0.5, settings.pos.getZ() + 0.5) > 64.0) {
                return;
            }
            // The depth must be 1 to 4 and the reach field is checked as a throw percent of 25 to
            // 100; out-of-range values discard the whole packet rather than clamping.
            if (!SnowCannonControl.valid(settings.yaw, settings.pitch) || settings.redstone < 0 || settings.redstone > 2
                    || settings.rpm < 16 || settings.rpm > 256 || !SnowCannonControl.validSnowSettings(settings.depth, settings.reach)) return;
            // The settings are applied only if the position still holds a snow cannon block entity
            // whose own canPlayerUse check passes.
            if (level.getBlockEntity(settings.pos) instanceof SnowCannonBlockEntity be && be.canPlayerUse(player)) {
                be.settings(settings.yaw, settings.pitch, settings.redstone, settings.rpm, settings.depth, settings.reach);
            }
        });
    }
}
