// Stand-in for NeoForge's IPayloadHandler (not the real loader): handles one received payload.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
