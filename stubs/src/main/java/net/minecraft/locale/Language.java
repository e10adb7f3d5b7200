// Stand-in for Minecraft's Language (not the real class): the active translation table. The default
// instance reads every assets/<namespace>/lang/en_us.json on the class path, as NeoForge does for mods.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        if (instance == null) instance = fromMap(loadClasspath("en_us"));
        return instance;
    }

    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public static Language fromMap(Map<String, String> table) {
        Map<String, String> copy = Map.copyOf(table);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return copy.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return copy.containsKey(key); }
        };
    }

    /** Reads assets/<namespace>/lang/{locale}.json from every class-path root (directories and jars). */
    public static Map<String, String> loadClasspath(String locale) {
        Map<String, String> table = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.getFileSystem(uri);
                    } catch (FileSystemNotFoundException e) {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    }
                    readAll(fs.getPath("assets"), locale, table);
                } else if (uri.getScheme().equals("file")) {
                    readAll(Path.of(uri), locale, table);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
        return table;
    }

    private static void readAll(Path assets, String locale, Map<String, String> table) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : namespaces.toList()) {
                Path file = ns.resolve("lang").resolve(locale + ".json");
                if (Files.isRegularFile(file)) try (InputStream in = Files.newInputStream(file)) {
                    loadFromJson(in, table::put);
                }
            }
        }
    }

    public static void loadFromJson(InputStream in, java.util.function.BiConsumer<String, String> out) {
        JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // Values are stored exactly as written. The game's loader first rewrites numeric format
        // specifiers such as %d or %.1f to %s.
        root.getAsJsonObject().entrySet().forEach(e -> out.accept(e.getKey(), e.getValue().getAsString()));
    }
}
