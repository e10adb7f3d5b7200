// Stand-in for Minecraft's PackRepository (not the real class): fixed packs plus "file/<name>" folders of
// the world's datapacks folder, and which of them are selected (in order; later ones win).
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackRepository {
    private final List<Pack> fixed;
    private final Path fileDir;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(List<Pack> fixed, Path fileDir) {
        this.fixed = List.copyOf(fixed);
        this.fileDir = fileDir;
        reload();
        fixed.forEach(p -> selected.add(p.getId()));
    }

    /** Rescans the datapacks folder; selected ids that vanished are dropped. */
    public void reload() {
        available.clear();
        fixed.forEach(p -> available.put(p.getId(), p));
        if (fileDir != null && Files.isDirectory(fileDir)) {
            try (Stream<Path> dirs = Files.list(fileDir)) {
                dirs.filter(d -> Files.isRegularFile(d.resolve("pack.mcmeta"))).sorted()
                        .forEach(d -> available.put("file/" + d.getFileName(), new Pack("file/" + d.getFileName(), d)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        selected.retainAll(available.keySet());
    }

    public Collection<String> getAvailableIds() { return List.copyOf(available.keySet()); }

    public Collection<String> getSelectedIds() { return List.copyOf(selected); }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (String id : ids) if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
    }

    public List<Pack> getSelectedPacks() { return selected.stream().map(available::get).toList(); }
}
