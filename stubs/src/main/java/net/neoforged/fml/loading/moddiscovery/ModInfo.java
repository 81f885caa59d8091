// Stand-in for FML's ModInfo (not the real loader): one [[mods]] entry of a neoforge.mods.toml.
package net.neoforged.fml.loading.moddiscovery;

public class ModInfo {
    private final String modId;
    private final Version version;

    public ModInfo(String modId, String version) {
        this.modId = modId;
        this.version = new Version(version);
    }

    public String getModId() { return modId; }

    /** Like the loader's artifact version: toString() is the version string as declared. */
    public Version getVersion() { return version; }

    @Override public String toString() { return modId + "@" + version; }

    public record Version(String text) {
        @Override public String toString() { return text; }
    }
}
