/*
 * Carries a full set of fountain settings for one block position from client to server. The codec
 * writes the position, seven var-ints in field order and the enabled flag, and decode must read
 * them in that same order. The handler ignores the packet unless the sender may build and interact
 * there, the chunk is loaded, the block centre is within 8 blocks (64 squared) and every value is
 * in range. Only then does it apply the settings, and only to a fountain the player can use.
 */
package com.lorvivik.fluidworks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FountainSettingsPacket(BlockPos pos, int yaw, int tilt, int height, int speed,
        int sweep, int redstone, int pattern, boolean enabled)
        implements CustomPacketPayload {

    public static final Type<FountainSettingsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fluidworks", "fountain_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FountainSettingsPacket> CODEC = new StreamCodec<>() {
        @Override
        public FountainSettingsPacket decode(RegistryFriendlyByteBuf buf) {
            return new FountainSettingsPacket(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, FountainSettingsPacket settings) {
            buf.writeBlockPos(settings.pos);
            buf.writeVarInt(settings.yaw);
            buf.writeVarInt(settings.tilt);
            buf.writeVarInt(settings.height);
            buf.writeVarInt(settings.speed);
            buf.writeVarInt(settings.sweep);
            buf.writeVarInt(settings.redstone);
            buf.writeVarInt(settings.pattern);
            buf.writeBoolean(settings.enabled);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Registered under protocol version "2" for the client-to-server direction only.
        event.registrar("2").playToServer(TYPE, CODEC, FountainSettingsPacket::handle);
    }

    private static void handle(FountainSettingsPacket settings, IPayloadContext context) {
        // Work is queued onto the main thread so the world is read and changed there.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            // Range checks here come before configure, so a malformed packet never reaches its
            // exception.
            if (level.isClientSide || player.isSpectator() || !player.mayBuild()
                    || !level.hasChunkAt(settings.pos) || !level.mayInteract(player, settings.pos)
                    || player.distanceToSqr(settings.pos.getX() + 0.5, settings.pos.getY() + 0.5,
                            settings.pos.getZ() + 0.5) > 64
                    || !FountainControl.valid(settings.yaw, settings.tilt, settings.height, settings.speed,
                            settings.sweep, settings.redstone)
                    || !FountainPattern.valid(settings.pattern))
                return;
            BlockEntity blockEntity = level.getBlockEntity(settings.pos);
            if (blockEntity instanceof FountainBlockEntity be && be.canPlayerUse(player))
                be.configure(settings.yaw, settings.tilt, settings.height, settings.speed, settings.sweep,
                        settings.redstone, settings.pattern, settings.enabled);
        });
    }
}
