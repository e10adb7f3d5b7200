// Stand-in for Minecraft's WorldDimensions (not the real class): the world's level stems, baked into the set of levels to create.
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
    private static final List<ResourceKey<LevelStem>> BUILTIN_ORDER = List.of(LevelStem.OVERWORLD, LevelStem.NETHER, LevelStem.END);

    /** Vanilla dimensions first, in their fixed order, then the others. */
    public static Stream<ResourceKey<LevelStem>> keysInOrder(Stream<ResourceKey<LevelStem>> keys) {
        List<ResourceKey<LevelStem>> all = keys.distinct().toList();
        return Stream.concat(BUILTIN_ORDER.stream().filter(all::contains), all.stream().filter(k -> !BUILTIN_ORDER.contains(k)));
    }

    /** The stems of this world and of the data-pack registry, keyed and ordered as the levels will be created. */
    public Complete bake(Registry<LevelStem> stemRegistry) {
        Stream<ResourceKey<LevelStem>> keys = Stream.concat(stemRegistry.registryKeySet().stream(), dimensions.keySet().stream());
        MappedRegistry<LevelStem> baked = new MappedRegistry<>(Registries.LEVEL_STEM);
        keysInOrder(keys).forEach(key -> {
            LevelStem stem = dimensions.containsKey(key) ? dimensions.get(key) : stemRegistry.get(key);
            if (stem != null) baked.register(key, stem);
        });
        return new Complete(baked);
    }

    public record Complete(Registry<LevelStem> dimensions) {
        public Map<ResourceKey<LevelStem>, LevelStem> byKey() {
            Map<ResourceKey<LevelStem>, LevelStem> out = new LinkedHashMap<>();
            dimensions.entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
            return out;
        }
    }
}
