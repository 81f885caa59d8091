// Stand-in for FML's LoadingModList (not the real loader): the mods found by reading META-INF/neoforge.mods.toml files.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

/**
 * Built on first get() (also inside a Java agent's premain) from every META-INF/neoforge.mods.toml
 * resource on the class path: one ModInfo per [[mods]] entry, modId and version as written.
 * getMods() is a mutable list, so a host or test may add or remove entries.
 */
public class LoadingModList {
    private static LoadingModList instance;
    private final List<ModInfo> mods = new ArrayList<>();

    private LoadingModList() {}

    public static synchronized LoadingModList get() {
        if (instance == null) {
            LoadingModList list = new LoadingModList();
            list.discover(loader());
            instance = list;
        }
        return instance;
    }

    public List<ModInfo> getMods() { return mods; }

    private static ClassLoader loader() {
        ClassLoader loader = LoadingModList.class.getClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    private void discover(ClassLoader loader) {
        try {
            Enumeration<URL> files = loader.getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    List<? extends UnmodifiableConfig> entries = new TomlParser().parse(reader).get("mods");
                    if (entries == null) continue;
                    for (UnmodifiableConfig entry : entries) {
                        Object id = entry.get("modId");
                        Object version = entry.get("version");
                        if (id != null) mods.add(new ModInfo(id.toString(), version == null ? "0" : version.toString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
