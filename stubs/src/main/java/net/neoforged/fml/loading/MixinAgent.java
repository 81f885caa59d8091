// Stand-in for FML's mixin launch: a Java agent that applies the mod's mixins, as the loader does in the game.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.neoforged.fml.loading.mixin.AgentMixinBootstrap;
import net.neoforged.fml.loading.mixin.AgentMixinService;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots Mixin with the agent's service, adds the mixin configs (the agent argument, a comma
 * separated list, or fluidworks.mixins.json), moves to the DEFAULT phase on the CLIENT side (one
 * JVM runs both sides) and hands every class the JVM loads to Mixin. Which mixins apply is left to
 * Mixin and the configs' plugins, which Mixin consults when it first selects the configs.
 */
public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/"};

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", AgentMixinBootstrap.class.getName());
        MixinBootstrap.init();
        for (String config : (args == null || args.isBlank() ? "fluidworks.mixins.json" : args).split(",")) {
            Mixins.addConfiguration(config.trim());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = AgentMixinService.transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null) return null;
                for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exceptions silently, so a failed mixin is reported here.
                    System.err.println("[MixinAgent] transforming " + name + " failed:");
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
