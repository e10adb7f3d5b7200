// Stand-in for Minecraft's MappedRegistry (not the real class): a plain id <-> value registry with tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }
        @Override public Stream<Holder.Reference<T>> listElements() { return holders(); }
        @Override public Stream<HolderSet.Named<T>> listTags() { return List.copyOf(tags.values()).stream(); }
        @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
        @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return getTag(tag); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds an entry; a second entry under the same id is an error, as in the game. */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // There is no frozen state in this stub, so entries can be added at any time. The game's
        // MappedRegistry rejects registration once it has been frozen.
        if (byLocation.containsKey(entryKey.location()))
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        if (byValue.containsKey(value))
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        byId.add(holder);
        return holder;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> h = byLocation.get(id);
        return h == null ? null : h.value();
    }

    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }

    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().location();
    }
    @Override public int size() { return byId.size(); }
    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }

    @Override public Set<ResourceKey<T>> registryKeySet() {
        return byId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.stream().map(h -> Map.entry(h.key(), h.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }

    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }

    @Override public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return List.copyOf(tags.values()).stream().map(s -> Pair.of(s.key(), s));
    }

    @Override public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }

    @Override public void bindTag(TagKey<T> tag, List<Holder<T>> holders) {
        HolderSet.Named<T> set = tags.computeIfAbsent(tag, HolderSet.Named::new);
        for (Holder<T> old : set.contents()) if (old instanceof Holder.Reference<T> r) r.removeTag(tag);
        List<Holder<T>> bound = new ArrayList<>();
        for (Holder<T> h : holders) {
            Holder.Reference<T> r = h.unwrapKey().map(k -> byLocation.get(k.location())).orElse(null);
            if (r != null) r.addTag(tag);
            bound.add(r != null ? r : h);
        }
        set.bind(bound);
    }

    @Override public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        for (HolderSet.Named<T> set : List.copyOf(tags.values())) bindTag(set.key(), List.of());
        tags.clear();
        newTags.forEach(this::bindTag);
    }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }

}
