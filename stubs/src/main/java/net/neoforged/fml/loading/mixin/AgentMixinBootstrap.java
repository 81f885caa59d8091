// Stand-in for FML's mixin service bootstrap: names the agent's service; nothing else to set up.
package net.neoforged.fml.loading.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class AgentMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "FML agent"; }
    @Override public String getServiceClassName() { return AgentMixinService.class.getName(); }
    @Override public void bootstrap() {}
}
