// Stand-in for Minecraft's MultiPackResourceManager (not the real class): reads <type dir>/<namespace>/<path>
// from each pack root; later packs take priority.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<Pack> packs;

    public MultiPackResourceManager(PackType type, List<Pack> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    private Path typeDir(Pack pack) { return pack.root().resolve(type.getDirectory()); }

    @Override public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        for (Pack pack : packs) {
            if (!Files.isDirectory(typeDir(pack))) continue;
            try (Stream<Path> dirs = Files.list(typeDir(pack))) {
                dirs.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString().replace("/", "")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    @Override public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> out = new ArrayList<>();
        for (Pack pack : packs) {
            Path file = typeDir(pack).resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) out.add(new Resource(pack.getId(), file));
        }
        return out;
    }

    @Override public Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
        for (Pack pack : packs) {
            for (String ns : getNamespaces()) {
                Path nsDir = typeDir(pack).resolve(ns);
                Path dir = nsDir.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String path = nsDir.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.tryParse(ns + ":" + path);
                        // Unlike the game, which reads a file's ".mcmeta" companion as that file's
                        // metadata and applies pack.mcmeta filters that hide lower packs' files,
                        // this stub lists every regular file as a resource of its own.
                        if (id != null && filter.test(id)) out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack.getId(), file));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return out;
    }
}
