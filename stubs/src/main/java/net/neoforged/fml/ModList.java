// Stand-in for FML's ModList (not the real loader): answers which mods are loaded from LoadingModList.
package net.neoforged.fml;

import net.neoforged.fml.loading.LoadingModList;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getMods().stream().anyMatch(mod -> mod.getModId().equals(modId));
    }
}
