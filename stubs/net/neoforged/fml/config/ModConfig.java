// Stand-in for FML's ModConfig: one config file of a mod (type, spec, file name), loaded from the config folder.
package net.neoforged.fml.config;

import java.nio.file.Path;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    // Reads folder/fileName into the spec, writing the defaults (and any corrections) back when needed.
    public void load(Path folder) { spec.load(folder.resolve(fileName)); }
}
