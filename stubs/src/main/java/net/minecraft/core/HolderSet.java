// Stand-in for Minecraft's HolderSet (not the real class): only what this mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default Stream<Holder<T>> stream() { return contents().stream(); }
    default Holder<T> get(int index) { return contents().get(index); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    /** The holders of one tag; the registry rebinds the contents when tags load. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = new ArrayList<>();

        public Named(TagKey<T> key) { this.key = key; }

        public TagKey<T> key() { return key; }
        @Override public List<Holder<T>> contents() { return contents; }
        void bind(List<Holder<T>> holders) { contents = List.copyOf(holders); }

        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
