/*
 * Carries one contraption actor's spray status (active flag, RPM, strength) from server to client.
 * send builds the packet from a MovementContext's data tag and sends it to every player tracking
 * the contraption entity. handle, on the client, finds the actor at the same local position and
 * writes the values back into its data tag, where the client-side tick reads Spraying and
 * Strength.
 */
package com.lorvivik.fluidworks;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.apache.commons.lang3.tuple.MutablePair;

public record SprayActorStatusPacket(int entity, BlockPos localPos, boolean active, double rpm, double strength)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SprayActorStatusPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("fluidworks", "spray_actor_status"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SprayActorStatusPacket> CODEC = new StreamCodec<>() {
        public SprayActorStatusPacket decode(RegistryFriendlyByteBuf b) {
            // Decode reads the fields in exactly the order encode writes them; changing either
            // side alone corrupts every field after the change.
            return new SprayActorStatusPacket(b.readVarInt(), b.readBlockPos(), b.readBoolean(), b.readDouble(), b.readDouble());
        }

        public void encode(RegistryFriendlyByteBuf b, SprayActorStatusPacket p) {
            b.writeVarInt(p.entity);
            b.writeBlockPos(p.localPos);
            b.writeBoolean(p.active);
            b.writeDouble(p.rpm);
            b.writeDouble(p.strength);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the payload protocol version for this registrar, and the payload is registered
        // for server-to-client play only.
        event.registrar("1").playToClient(TYPE, CODEC, SprayActorStatusPacket::handle);
    }

    static void send(MovementContext context) {
        // Nothing is sent when the contraption has no entity, because there is no id to address
        // and nobody tracking it.
        if (context.contraption.entity != null) PacketDistributor.sendToPlayersTrackingEntity(context.contraption.entity, new SprayActorStatusPacket(context.contraption.entity.getId(), context.localPos, context.data.getBoolean("Spraying"), context.data.getDouble("RPM"), context.data.getDouble("Strength")));
    }

    private static void handle(SprayActorStatusPacket p, IPayloadContext c) {
        // The work is queued onto the client's main thread, so the entity lookup and tag writes
        // happen alongside normal game logic.
        c.enqueueWork(() -> {
            if (c.player().level().getEntity(p.entity) instanceof AbstractContraptionEntity e && e.getContraption() != null)
                for (MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> a : e.getContraption().getActors())
                    if (a.getLeft().pos().equals(p.localPos) && a.getRight() != null) {
                        CompoundTag d = a.getRight().data;
                        d.putBoolean("Spraying", p.active);
                        // Non-finite values become 0 and finite ones are clamped; for example, rpm
                        // 300 is stored as 256 and strength -0.5 is stored as 0.
                        d.putDouble("RPM", Double.isFinite(p.rpm) ? Math.clamp(p.rpm, 0, 256) : 0);
                        d.putDouble("Strength", Double.isFinite(p.strength) ? Math.clamp(p.strength, 0, 1) : 0);
                        return;
                    }
        });
    }
}
