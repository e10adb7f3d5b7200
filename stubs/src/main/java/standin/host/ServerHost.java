// Launcher (not a stand-in for any real class): the server's part of a start. Builds the data registries,
// reads the data packs of the mods and of the stand-ins (enchantments, dimensions, tags, recipes, loot tables;
// "neoforge:conditions" honoured), creates the levels and posts the server lifecycle events.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

final class ServerHost {
    /**
     * The seed is fixed, so every start and every level gets the same one, whereas a vanilla
     * server takes the seed from the world's settings.
     */
    private static final long SEED = 164L;
    private static final MappedRegistry<Enchantment> ENCHANTMENTS = new MappedRegistry<>(Registries.ENCHANTMENT);
    private static final MappedRegistry<DimensionType> DIMENSION_TYPES = new MappedRegistry<>(Registries.DIMENSION_TYPE);
    private static final MappedRegistry<LevelStem> STEMS = new MappedRegistry<>(Registries.LEVEL_STEM);
    private static final MappedRegistry<DamageType> DAMAGE_TYPES = new MappedRegistry<>(Registries.DAMAGE_TYPE);
    private static final List<Registry<?>> REGISTRIES = new ArrayList<>();

    private ServerHost() {
    }

    static MinecraftServer start(boolean client) {
        BuiltInRegistries.REGISTRY.forEach(REGISTRIES::add);
        REGISTRIES.addAll(List.of(ENCHANTMENTS, DIMENSION_TYPES, STEMS, DAMAGE_TYPES));
        RegistryAccess.Frozen access = new RegistryAccess.ImmutableRegistryAccess(REGISTRIES).freeze();
        PrimaryLevelData worldData = new PrimaryLevelData(new LevelSettings("world", GameType.SURVIVAL, false,
                Difficulty.NORMAL, true, new GameRules()));
        Path worldDir = Path.of("run", "world");
        try {
            Files.createDirectories(worldDir.resolve("datapacks"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PackRepository packs = new PackRepository(dataPacks(), worldDir.resolve("datapacks"));
        packs.reload();
        MinecraftServer server = client ? new IntegratedServer(access, worldData, worldDir, packs, ServerHost::load)
                : new MinecraftServer(access, worldData, worldDir, packs, ServerHost::load);
        server.reloadResources(packs.getAvailableIds()).join();
        // The vanilla world's three dimensions, each of the dimension type of the same name; the overworld has
        // ground everywhere (flat: bedrock, two dirt and grass at the bottom of the level), the others are empty.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            DimensionType type = DIMENSION_TYPES.getOrThrow(ResourceKey.create(Registries.DIMENSION_TYPE, key.location()));
            ChunkGenerator generator = key != Level.OVERWORLD ? null : new FlatLevelSource(new FlatLevelGeneratorSettings(List.of(
                    new FlatLayerInfo(1, Blocks.BEDROCK), new FlatLayerInfo(2, Blocks.DIRT), new FlatLayerInfo(1, Blocks.GRASS_BLOCK)),
                    false, false, FlatLevelGeneratorSettings.biomeHolder(Biomes.PLAINS)));
            server.addLevel(new ServerLevel(server, key == Level.OVERWORLD ? worldData : new DerivedLevelData(worldData), key,
                    new LevelStem(Holder.direct(type), generator), SEED));
        }
        Registry<LevelStem> baked = new WorldDimensions(stems()).bake(STEMS).dimensions();
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> stem : baked.entrySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, stem.getKey().location());
            if (server.getLevel(key) == null) {
                server.addLevel(new ServerLevel(server, new DerivedLevelData(worldData), key, stem.getValue(), SEED));
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    static void stop(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** One pack for each classpath root that holds a data folder (the mods' and the stand-ins' data). */
    private static List<Pack> dataPacks() {
        List<Pack> packs = new ArrayList<>();
        try {
            for (URL url : Collections.list(ServerHost.class.getClassLoader().getResources("data"))) {
                Path root = Path.of(url.toURI()).getParent();
                packs.add(new Pack(packs.isEmpty() ? "vanilla" : "mod_data_" + packs.size(), root));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return packs;
    }

    private static Map<ResourceKey<LevelStem>, LevelStem> stems() {
        Map<ResourceKey<LevelStem>, LevelStem> map = new LinkedHashMap<>();
        STEMS.entrySet().forEach(e -> map.put(e.getKey(), e.getValue()));
        return map;
    }

    /** The server's data loader: runs on every reload; the data registries are filled on the first one. */
    private static void load(MinecraftServer server, ResourceManager resources) {
        if (ENCHANTMENTS.size() == 0) {
            DamageTypes.bootstrap(DAMAGE_TYPES);
            read(resources, "enchantment").forEach((id, json) ->
                    ENCHANTMENTS.register(ResourceKey.create(Registries.ENCHANTMENT, id), Enchantment.fromJson(json)));
            read(resources, "dimension_type").forEach((id, json) -> DIMENSION_TYPES.register(
                    ResourceKey.create(Registries.DIMENSION_TYPE, id),
                    DimensionType.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow()));
            read(resources, "dimension").forEach((id, json) -> STEMS.register(ResourceKey.create(Registries.LEVEL_STEM, id),
                    new LevelStem(DIMENSION_TYPES.getHolder(ResourceLocation.parse(json.get("type").getAsString())).orElseThrow(),
                            ChunkGenerator.CODEC.parse(JsonOps.INSTANCE, json.get("generator")).getOrThrow())));
        }
        for (Registry<?> registry : REGISTRIES) {
            bindTags(resources, registry);
        }
        Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>(read(resources, "recipe"));
        server.getRecipeManager().load(recipes);
        Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();
        read(resources, "loot_table").forEach((id, json) ->
                tables.put(ResourceKey.create(Registries.LOOT_TABLE, id), LootTable.fromJson(json)));
        LootTable.replaceAll(server, tables);
    }

    /** Every JSON file under data/{ns}/{folder}/, by id, left out where its conditions fail. */
    private static Map<ResourceLocation, JsonObject> read(ResourceManager resources, String folder) {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        resources.listResources(folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            JsonObject json = parse(resource);
            if (conditionsHold(json)) {
                String path = file.getPath().substring(folder.length() + 1, file.getPath().length() - 5);
                out.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path), json);
            }
        });
        return out;
    }

    private static JsonObject parse(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean conditionsHold(JsonObject json) {
        if (!json.has("neoforge:conditions")) {
            return true;
        }
        for (JsonElement element : json.getAsJsonArray("neoforge:conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("type").getAsString();
            boolean holds;
            if (type.equals("neoforge:mod_loaded")) {
                holds = ModList.get().isLoaded(condition.get("modid").getAsString());
            } else {
                MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.get(ResourceLocation.parse(type));
                if (codec == null) {
                    throw new IllegalStateException("Unknown condition type " + type);
                }
                holds = codec.codec().parse(JsonOps.INSTANCE, condition).getOrThrow().test(ICondition.IContext.EMPTY);
            }
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    /** Reads data/{ns}/tags/{registry}/... for one registry; "#" references and optional entries resolved. */
    private static <T> void bindTags(ResourceManager resources, Registry<T> registry) {
        String folder = "tags/" + registry.key().location().getPath();
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        resources.listResourceStacks(folder, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath().substring(folder.length() + 1, file.getPath().length() - 5);
            List<JsonElement> values = new ArrayList<>();
            for (Resource resource : stack) {
                JsonObject json = parse(resource);
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                json.getAsJsonArray("values").forEach(values::add);
            }
            raw.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path), values);
        });
        if (raw.isEmpty()) {
            return;
        }
        Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            Set<Holder<T>> members = new LinkedHashSet<>();
            resolve(registry, raw, id, members, new LinkedHashSet<>());
            tags.put(TagKey.create(registry.key(), id), new ArrayList<>(members));
        }
        registry.bindTags(tags);
    }

    private static <T> void resolve(Registry<T> registry, Map<ResourceLocation, List<JsonElement>> raw,
                                    ResourceLocation tag, Set<Holder<T>> out, Set<ResourceLocation> seen) {
        // A "#" reference to a tag that has no file is skipped without an error, whereas vanilla
        // tag loading leaves the referring tag unloaded unless that entry is marked "required":
        // false.
        if (!seen.add(tag) || !raw.containsKey(tag)) {
            return;
        }
        for (JsonElement value : raw.get(tag)) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) {
                resolve(registry, raw, ResourceLocation.parse(id.substring(1)), out, seen);
            } else {
                // An id with no registry entry is dropped whatever its "required" flag says, while
                // vanilla fails the whole tag for a missing required entry.
                registry.getHolder(ResourceLocation.parse(id)).ifPresent(out::add);
            }
        }
    }
}
