// Stand-in for Minecraft's ClientLanguage (not the real class): only what this mod calls.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** A translation table read from the lang files of the client resources. */
public class ClientLanguage extends Language {
    private final Map<String, String> storage;

    private ClientLanguage(Map<String, String> storage) {
        this.storage = Map.copyOf(storage);
    }

    /**
     * Reads lang/[locale].json of every namespace for each locale in order; later locales and
     * higher packs override earlier entries.
     */
    public static ClientLanguage loadFrom(ResourceManager resources, List<String> locales, boolean defaultRightToLeft) {
        Map<String, String> table = new HashMap<>();
        for (String locale : locales) {
            for (String namespace : resources.getNamespaces()) {
                for (Resource resource : resources.getResourceStack(ResourceLocation.fromNamespaceAndPath(namespace, "lang/" + locale + ".json"))) {
                    try (InputStream in = resource.open()) {
                        Language.loadFromJson(in, table::put);
                    } catch (IOException e) {
                        throw new IllegalStateException("Cannot read " + namespace + " lang/" + locale + ".json", e);
                    }
                }
            }
        }
        return new ClientLanguage(table);
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    @Override
    public boolean has(String key) {
        return storage.containsKey(key);
    }
}
