/*
 * Decides at load time which mixins in the package are applied, based on which other mods are
 * present in the loading mod list. Mixins that need bits_n_bobs or tfmg are skipped when those
 * mods are absent. The two tfmg mixin families are picked by whether the tfmg version string
 * contains "community". Mixins not matched by any rule are always applied.
 */
package com.lorvivik.fluidworks.mixin;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class MeterMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    /**
     * Returning null leaves Mixin to use the refmap named in the mixin config.
     */
    @Override public String getRefMapperConfig() { return null; }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Matches on the simple class name, taken after the last dot, so package names play no
        // part.
        if (Set.of(
                "BitsBobsDyeRefreshMixin",
                "BitsBobsMigrationMixin",
                "PipeColorTransportMixin",
                "PipeColorRimMixin",
                "PipeColorNetworkMixin",
                "PipeColorConnectionCacheMixin",
                "BitsBobsMaterialSpriteMixin"
        ).contains(mixinClassName.substring(mixinClassName.lastIndexOf('.') + 1))) {
            LoadingModList mods = LoadingModList.get();
            // With no mod list available, these mixins are skipped rather than applied.
            return mods != null && mods.getMods().stream().anyMatch(mod -> mod.getModId().equals("bits_n_bobs"));
        }
        // Each of these names requires tfmg. If tfmg or the mod list is missing, false is returned
        // before any version check.
        if (mixinClassName.endsWith("TfmgCommunityPipeMixin")
                || mixinClassName.endsWith("TfmgCommunityGlassMixin")
                || mixinClassName.endsWith("TfmgPipeColorMixin")
                || mixinClassName.endsWith("TfmgGlassColorMixin")
                || mixinClassName.endsWith("TfmgLockedPipeColorMixin")) {
            LoadingModList mods = LoadingModList.get();
            if (mods == null) return false;
            Optional<ModInfo> tfmg = mods.getMods().stream().filter(mod -> mod.getModId().equals("tfmg")).findFirst();
            if (tfmg.isEmpty()) return false;
            // Community builds of TFMG use different pipe classes, so only one set of mixins applies
            boolean community = tfmg.get().getVersion().toString().contains("community");
            boolean communityMixin = mixinClassName.endsWith("TfmgCommunityPipeMixin") || mixinClassName.endsWith("TfmgCommunityGlassMixin");
            // Example: on a community build, TfmgPipeColorMixin gives community true and
            // communityMixin false, so it is skipped, while TfmgCommunityPipeMixin gives true and
            // true and is applied.
            return community == communityMixin;
        }

        // These two are applied when there is no mod list, or when no createflowmeter mod is
        // loaded, or when the loaded one has a version string containing "fluidworks".
        if (mixinClassName.endsWith("FluidNetworkMixin") || mixinClassName.endsWith("PipeConnectionAccessor")) {
            LoadingModList mods = LoadingModList.get();
            return mods == null || mods.getMods().stream().noneMatch(mod ->
                    mod.getModId().equals("createflowmeter") && !mod.getVersion().toString().contains("fluidworks")
            );
        }

        return true;
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    /**
     * Returning null adds no extra mixins beyond those listed in the config.
     */
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
