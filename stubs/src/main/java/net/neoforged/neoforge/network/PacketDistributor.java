// Stand-in for NeoForge's PacketDistributor (not the real loader): delivers packets in-process through their codec to the registered handler.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A packet is written with its codec, read back, and handed to the handler registered for its
 * direction on the same thread. The host chooses the players with setServerPlayer (the sender of
 * packets to the server) and setClientPlayer (the local player receiving packets on the client;
 * when none is set, packets to clients are only recorded in SENT_TO_CLIENTS).
 */
public final class PacketDistributor {
    public static final List<CustomPacketPayload> SENT_TO_CLIENTS = new ArrayList<>();
    private static Player serverPlayer;
    private static Player clientPlayer;

    private PacketDistributor() {}

    public static void setServerPlayer(Player player) { serverPlayer = player; }
    public static void setClientPlayer(Player player) { clientPlayer = player; }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_SERVER, serverPlayer, payload);
        for (CustomPacketPayload more : payloads) deliver(PayloadRegistrar.TO_SERVER, serverPlayer, more);
    }

    public static void sendToPlayer(Player player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClients(payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClients(payload, payloads);
    }

    private static void toClients(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(payloads));
        all.add(0, payload);
        for (CustomPacketPayload one : all) {
            SENT_TO_CLIENTS.add(one);
            if (clientPlayer != null) deliver(PayloadRegistrar.TO_CLIENT, clientPlayer, one);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> table,
            Player player, T payload) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) table.get(id);
        if (registration == null) throw new IllegalStateException("No handler registered for payload " + id);
        if (player == null) throw new IllegalStateException("No player set for payload " + id);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(player.level().registryAccess());
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        registration.handler().handle(received, new Context(player));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
