// Stand-in for FML's ModConfig (not the real class): one registered config file of a mod.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;

public final class ModConfig {
    /** Folder that STARTUP configs are read from when registered; the launcher may change it. */
    public static Path configDir = Path.of("config");

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    /** Loads (and writes back) dir/fileName. */
    public void load(Path dir) { spec.load(dir.resolve(fileName)); }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
