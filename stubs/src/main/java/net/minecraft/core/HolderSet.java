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

    Optional<TagKey<T>> unwrapKey();

    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int index) { return contents().get(index); }
    default boolean contains(Holder<T> holder) { return contents().stream().anyMatch(h -> h.is(holder)); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    static <T> HolderSet<T> empty() { return new Direct<>(List.of()); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    static <E, T> HolderSet<T> direct(Function<E, Holder<T>> wrap, java.util.Collection<E> values) {
        return new Direct<>(values.stream().map(wrap).toList());
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** The holders of one tag; the registry rebinds the contents when tags load. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = new ArrayList<>();

        public Named(TagKey<T> key) { this.key = key; }

        public TagKey<T> key() { return key; }
        @Override public List<Holder<T>> contents() { return contents; }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        void bind(List<Holder<T>> holders) { contents = List.copyOf(holders); }

        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
