// Stand-in for Minecraft's ModelBaker (not the real game): passed through to geometry baking, unused by Fluidworks.
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
