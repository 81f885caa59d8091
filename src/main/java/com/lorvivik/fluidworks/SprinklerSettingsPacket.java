/*
 * Carries a sprinkler's yaw, tilt, strength, redstone mode and on/off flag from client to server
 * and applies them there. The codec writes the position, four var-ints and a boolean, and decode
 * reads them in that same order, so both must change together. On the server the handler runs as
 * queued work and drops the packet unless the player may build, the chunk is loaded, the player
 * may interact there and is in range. All four numbers are then validated, and only after that is
 * every field set on the block entity.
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

/** The sprinkler's full set of settings, sent client -> server. */
public record SprinklerSettingsPacket(BlockPos pos, int yaw, int tilt, int strength, int redstone, boolean enabled)
        implements CustomPacketPayload {

    public static final Type<SprinklerSettingsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("fluidworks", "sprinkler_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SprinklerSettingsPacket> CODEC =
            new StreamCodec<>() {
                @Override
                public SprinklerSettingsPacket decode(RegistryFriendlyByteBuf buf) {
                    return new SprinklerSettingsPacket(buf.readBlockPos(),
                            buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                            buf.readVarInt(), buf.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, SprinklerSettingsPacket settings) {
                    buf.writeBlockPos(settings.pos);
                    buf.writeVarInt(settings.yaw);
                    buf.writeVarInt(settings.tilt);
                    buf.writeVarInt(settings.strength);
                    buf.writeVarInt(settings.redstone);
                    buf.writeBoolean(settings.enabled);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar's version string "1" tags this payload; both sides register it under the
        // same version.
        event.registrar("1").playToServer(TYPE, CODEC,
                (payload, context) -> handle(payload, context));
    }

    private static void handle(SprinklerSettingsPacket settings, IPayloadContext context) {
        // enqueueWork runs the checks and edits as game-thread work rather than in the network
        // handler.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            if (level.isClientSide || player.isSpectator() || !player.mayBuild()
                    || !level.hasChunkAt(settings.pos) || !level.mayInteract(player, settings.pos)) return;
            // 64.0 is a squared distance, so the player must be within 8 blocks of the block's
            // centre.
            if (player.distanceToSqr(settings.pos.getX() + 0.5, settings.pos.getY() + 0.5,
                    settings.pos.getZ() + 0.5) > 64.0) return;
            // Validation runs before any setter, so one bad value leaves all settings unchanged
            // instead of applying some of them.
            if (!valid(settings.yaw, settings.tilt, settings.strength, settings.redstone)) return;

            BlockEntity blockEntity = level.getBlockEntity(settings.pos);
            // A position holding another block entity, or one the player may not use, is ignored
            // silently.
            if (blockEntity instanceof SprinklerBlockEntity be && be.canPlayerUse(player)) {
                be.setYaw(settings.yaw);
                be.setTilt(settings.tilt);
                be.setStrength(settings.strength);
                be.setRedstoneMode(settings.redstone);
                be.setEnabled(settings.enabled);
            }
        });
    }

    /** Rejects settings the server does not accept before any of them is applied. */
    public static boolean valid(int yaw, int tilt, int strength, int redstoneMode) {
        return SprinklerControl.validSettings(yaw, tilt, strength, redstoneMode);
    }
}
