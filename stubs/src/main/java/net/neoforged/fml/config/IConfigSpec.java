// Stand-in for FML's IConfigSpec (not the real class): a config description that can read and write its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file if it exists, keeps valid values, uses defaults for the rest, and writes the file back. */
    void load(Path file);

    boolean isLoaded();
}
