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
 * separated list, or fluidworks.mixins.json) that are on the class path, moves to the DEFAULT
 * phase on the CLIENT side (one JVM runs both sides), selects the configs right away (so their
 * plugins read LoadingModList here, before any game class loads) and then hands every class the
 * JVM loads to Mixin. A failure is printed with its cause instead of aborting the JVM.
 */
public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/"};

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) {
        IMixinTransformer transformer;
        try {
            transformer = boot(args);
        } catch (Throwable t) {
            System.err.println("[MixinAgent] mixin start-up failed, classes load without mixins:");
            t.printStackTrace();
            return;
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null) return null;
                for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                    defineSynthetic(instrumentation, transformer, loader, result);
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

    /**
     * Mixin turns anonymous classes inside mixins into synthetic classes named Target$Anonymous$id;
     * the game's class loader asks Mixin to generate them, here they are defined in the loader of the
     * class that refers to them, right after it is transformed.
     */
    private static void defineSynthetic(Instrumentation instrumentation, IMixinTransformer transformer, ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        // Class names stand in the constant pool as UTF8 entries: tag 1, a two-byte length, the name.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\x01..([a-z][\\w/$]*\\$Anonymous\\$\\w+)", java.util.regex.Pattern.DOTALL)
                .matcher(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
        while (m.find()) {
            String dotted = m.group(1).replace('/', '.');
            byte[] generated = loader == null ? null : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), dotted);
            if (generated == null || !DEFINED.add(dotted)) continue;
            instrumentation.redefineModule(ClassLoader.class.getModule(), java.util.Set.of(), java.util.Map.of(),
                    java.util.Map.of("java.lang", java.util.Set.of(MixinAgent.class.getModule())), java.util.Set.of(), java.util.Map.of());
            Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            define.setAccessible(true);
            define.invoke(loader, dotted, generated, 0, generated.length);
        }
    }

    private static final java.util.Set<String> DEFINED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static IMixinTransformer boot(String args) throws ReflectiveOperationException {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", AgentMixinBootstrap.class.getName());
        MixinBootstrap.init();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (String config : (args == null || args.isBlank() ? "fluidworks.mixins.json" : args).split(",")) {
            if (loader.getResource(config.trim()) != null) Mixins.addConfiguration(config.trim());
            else System.err.println("[MixinAgent] mixin config " + config.trim() + " is not on the class path");
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = AgentMixinService.transformer();
        try {
            // Selecting now runs the configs' plugins (MeterMixinPlugin reads LoadingModList) while no
            // transformer is installed, so nothing they load is transformed and nothing re-enters Mixin.
            transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), MixinAgent.class.getName());
        } catch (Throwable t) {
            System.err.println("[MixinAgent] selecting the mixin configs failed:");
            t.printStackTrace();
        }
        return transformer;
    }
}
