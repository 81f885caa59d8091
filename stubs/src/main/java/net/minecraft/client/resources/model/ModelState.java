// Stand-in for Minecraft's ModelState (not the real game): passed through to geometry baking, unused by Fluidworks.
package net.minecraft.client.resources.model;

public interface ModelState {
}
