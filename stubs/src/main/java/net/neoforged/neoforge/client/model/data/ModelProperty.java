// Stand-in for NeoForge's ModelProperty (not the real loader): an identity key into ModelData.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
