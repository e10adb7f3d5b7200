// Stand-in for Minecraft's LootTable (not the real class): a plain interpreter of loot-table JSON (pools, item entries, count functions, conditions).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());
    private static final Map<MinecraftServer, Map<ResourceKey<LootTable>, LootTable>> LOADED = new WeakHashMap<>();

    private final List<Pool> pools;
    private final List<Function> functions;

    private LootTable(List<Pool> pools, List<Function> functions) {
        this.pools = pools;
        this.functions = functions;
    }

    // ---- the server's tables ----
    /** Replaces the tables a server holds; the launcher calls this on every data-pack (re)load. */
    public static void replaceAll(MinecraftServer server, Map<ResourceKey<LootTable>, LootTable> tables) {
        LOADED.put(server, Map.copyOf(tables));
    }

    /** The server's table for key, or null when none was loaded. */
    public static LootTable get(MinecraftServer server, ResourceKey<LootTable> key) {
        return LOADED.getOrDefault(server, Map.of()).get(key);
    }

    /** The table a block drops from: the loaded one, or for a vanilla block the vanilla drop, else EMPTY. */
    public static LootTable lookup(ServerLevel level, ResourceKey<LootTable> key, Block block) {
        LootTable table = level.getServer() == null ? null : get(level.getServer(), key);
        if (table != null) return table;
        if (key.location().getNamespace().equals("minecraft")) return Blocks.vanillaLoot(block);
        return EMPTY;
    }

    /** One pool dropping count (between min and max) of item, surviving explosions; used for vanilla blocks. */
    public static LootTable dropping(ResourceLocation item, int min, int max) {
        Function count = min == 1 && max == 1 ? null : new Function((stack, p) -> stack.setCount(min + p.getLevel().random.nextInt(max - min + 1)), List.of());
        Entry entry = new Entry(item, 1, count == null ? List.of() : List.of(count), List.of(), null);
        return new LootTable(List.of(new Pool(1, 1, List.of(entry), List.of(p -> true), List.of())), List.of());
    }

    // ---- rolling ----
    /** Rolls every pool whose conditions hold and returns the drops, split into stacks no larger than their maximum. */
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        RandomSource random = params.getLevel().getRandom();
        for (Pool pool : pools) {
            if (!pool.conditions.stream().allMatch(c -> c.test(params))) continue;
            // Only rolls is read here. Minecraft also adds bonus_rolls scaled by luck and weights
            // entries by quality and luck, and this stub uses neither.
            int rolls = pool.minRolls + (pool.maxRolls > pool.minRolls ? random.nextInt(pool.maxRolls - pool.minRolls + 1) : 0);
            for (int i = 0; i < rolls; i++) {
                List<Entry> candidates = new ArrayList<>();
                int total = 0;
                for (Entry e : pool.entries) {
                    Entry chosen = e.expand(params);
                    if (chosen != null) {
                        candidates.add(chosen);
                        total += chosen.weight;
                    }
                }
                if (total <= 0) continue;
                int pick = random.nextInt(total);
                for (Entry e : candidates) {
                    pick -= e.weight;
                    if (pick < 0) {
                        ItemStack stack = e.create(params);
                        for (Function f : pool.functions) f.apply(stack, params);
                        for (Function f : functions) f.apply(stack, params);
                        split(stack, out);
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static void split(ItemStack stack, List<ItemStack> out) {
        if (stack.isEmpty()) return;
        while (stack.getCount() > stack.getMaxStackSize()) out.add(stack.split(stack.getMaxStackSize()));
        out.add(stack);
    }

    // ---- JSON ----
    /** Reads a loot table JSON (a data pack's loot_table file). Unknown entry, function or condition types are an error. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            int[] rolls = range(pool.get("rolls"));
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : array(pool, "entries")) entries.add(entry(e.getAsJsonObject()));
            pools.add(new Pool(rolls[0], rolls[1], entries, conditions(pool), functions(pool)));
        }
        return new LootTable(pools, functions(json));
    }

    private static JsonArray array(JsonObject json, String key) { return json.has(key) ? json.getAsJsonArray(key) : new JsonArray(); }

    private static int[] range(JsonElement e) {
        if (e == null) return new int[]{1, 1};
        if (e.isJsonPrimitive()) return new int[]{e.getAsInt(), e.getAsInt()};
        JsonObject o = e.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        if (type.endsWith("constant")) return new int[]{o.get("value").getAsInt(), o.get("value").getAsInt()};
        if (type.endsWith("uniform")) return new int[]{(int) Math.floor(o.get("min").getAsFloat()), (int) Math.floor(o.get("max").getAsFloat())};
        // Only constant and uniform providers are read. Minecraft also accepts binomial, score and
        // storage number providers, which throw here.
        throw new IllegalArgumentException("Unsupported number provider " + type);
    }

    private static Entry entry(JsonObject json) {
        String type = json.get("type").getAsString();
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        switch (ResourceLocation.parse(type).getPath()) {
            case "item":
                return new Entry(ResourceLocation.parse(json.get("name").getAsString()), weight, functions(json), conditions(json), null);
            case "empty":
                return new Entry(null, weight, List.of(), conditions(json), null);
            case "alternatives": {
                List<Entry> children = new ArrayList<>();
                for (JsonElement c : array(json, "children")) children.add(entry(c.getAsJsonObject()));
                return new Entry(null, weight, List.of(), conditions(json), children);
            }
            // Only item, empty and alternatives entries are read. Minecraft's tag, loot_table,
            // dynamic, group and sequence entries throw here.
            default:
                throw new IllegalArgumentException("Unsupported loot entry type " + type);
        }
    }

    private static List<Function> functions(JsonObject json) {
        List<Function> out = new ArrayList<>();
        for (JsonElement e : array(json, "functions")) {
            JsonObject f = e.getAsJsonObject();
            String type = ResourceLocation.parse(f.get("function").getAsString()).getPath();
            List<Predicate<LootParams>> when = conditions(f);
            switch (type) {
                case "set_count": {
                    int[] count = range(f.get("count"));
                    boolean add = f.has("add") && f.get("add").getAsBoolean();
                    out.add(new Function((stack, p) -> {
                        int n = count[0] + (count[1] > count[0] ? p.getLevel().random.nextInt(count[1] - count[0] + 1) : 0);
                        stack.setCount((add ? stack.getCount() : 0) + n);
                    }, when));
                    break;
                }
                case "explosion_decay":
                    out.add(new Function((stack, p) -> {
                        Float radius = p.getParamOrNull(LootContextParams.EXPLOSION_RADIUS);
                        if (radius == null) return;
                        int kept = 0;
                        for (int i = 0; i < stack.getCount(); i++) if (p.getLevel().random.nextFloat() <= 1.0F / radius) kept++;
                        stack.setCount(kept);
                    }, when));
                    break;
                // Only set_count and explosion_decay are read, and every other Minecraft loot
                // function throws here.
                default:
                    throw new IllegalArgumentException("Unsupported loot function " + type);
            }
        }
        return out;
    }

    private static List<Predicate<LootParams>> conditions(JsonObject json) {
        List<Predicate<LootParams>> out = new ArrayList<>();
        for (JsonElement e : array(json, "conditions")) out.add(condition(e.getAsJsonObject()));
        return out;
    }

    private static Predicate<LootParams> condition(JsonObject c) {
        String type = ResourceLocation.parse(c.get("condition").getAsString()).getPath();
        switch (type) {
            case "survives_explosion":
                return p -> {
                    Float radius = p.getParamOrNull(LootContextParams.EXPLOSION_RADIUS);
                    return radius == null || p.getLevel().random.nextFloat() <= 1.0F / radius;
                };
            case "random_chance": {
                float chance = c.get("chance").getAsFloat();
                return p -> p.getLevel().random.nextFloat() < chance;
            }
            case "inverted":
                return condition(c.getAsJsonObject("term")).negate();
            case "any_of":
            case "all_of": {
                List<Predicate<LootParams>> terms = new ArrayList<>();
                for (JsonElement t : c.getAsJsonArray("terms")) terms.add(condition(t.getAsJsonObject()));
                return type.equals("any_of") ? p -> terms.stream().anyMatch(t -> t.test(p)) : p -> terms.stream().allMatch(t -> t.test(p));
            }
            case "block_state_property": {
                ResourceLocation block = ResourceLocation.parse(c.get("block").getAsString());
                JsonObject props = c.has("properties") ? c.getAsJsonObject("properties") : new JsonObject();
                return p -> {
                    BlockState state = p.getParamOrNull(LootContextParams.BLOCK_STATE);
                    if (state == null || !block.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) return false;
                    for (var prop : props.entrySet()) {
                        Property<?> property = state.getBlock().getStateDefinition().getProperty(prop.getKey());
                        // Only exact string values match here. A ranged matcher with min and max
                        // is not a JSON primitive, so it fails the condition, while Minecraft
                        // accepts such ranges.
                        if (property == null || !prop.getValue().isJsonPrimitive()
                                || !valueName(state, property).equals(prop.getValue().getAsString())) return false;
                    }
                    return true;
                };
            }
            case "match_tool":
                return matchTool(c.getAsJsonObject("predicate"));
            default:
                // Minecraft has further conditions, such as table_bonus, killed_by_player and
                // entity_properties, and these throw here instead of being tested.
                throw new IllegalArgumentException("Unsupported loot condition " + type);
        }
    }

    /** The tool (the TOOL parameter) carries each listed enchantment at a level within the given bounds. */
    private static Predicate<LootParams> matchTool(JsonObject predicate) {
        List<Predicate<LootParams>> enchantments = new ArrayList<>();
        for (var part : predicate.entrySet()) {
            // Only the minecraft:enchantments sub-predicate is read. Minecraft's item predicate
            // also matches items, count and components, which throw here. Its enchantments field
            // also takes a list or a #tag, where this stub parses a single id.
            if (!part.getKey().equals("predicates")) throw new IllegalArgumentException("Unsupported tool predicate " + part.getKey());
            for (var sub : part.getValue().getAsJsonObject().entrySet()) {
                if (!sub.getKey().equals("minecraft:enchantments")) throw new IllegalArgumentException("Unsupported tool predicate " + sub.getKey());
                for (JsonElement e : sub.getValue().getAsJsonArray()) {
                    JsonObject wanted = e.getAsJsonObject();
                    ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(wanted.get("enchantments").getAsString()));
                    JsonObject levels = wanted.has("levels") ? wanted.getAsJsonObject("levels") : new JsonObject();
                    int min = levels.has("min") ? levels.get("min").getAsInt() : 1, max = levels.has("max") ? levels.get("max").getAsInt() : Integer.MAX_VALUE;
                    enchantments.add(p -> {
                        ItemStack tool = p.getParamOrNull(LootContextParams.TOOL);
                        int level = tool == null ? 0 : p.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key)
                                .map(tool::getEnchantmentLevel).orElse(0);
                        return level >= min && level <= max;
                    });
                }
            }
        }
        return p -> p.getParamOrNull(LootContextParams.TOOL) != null && enchantments.stream().allMatch(t -> t.test(p));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(BlockState state, Property property) { return property.getName(state.getValue(property)); }

    private record Pool(int minRolls, int maxRolls, List<Entry> entries, List<Predicate<LootParams>> conditions, List<Function> functions) {}

    private record Function(java.util.function.BiConsumer<ItemStack, LootParams> action, List<Predicate<LootParams>> conditions) {
        void apply(ItemStack stack, LootParams params) {
            if (conditions.stream().allMatch(c -> c.test(params))) action.accept(stack, params);
        }
    }

    private record Entry(ResourceLocation item, int weight, List<Function> functions, List<Predicate<LootParams>> conditions, List<Entry> children) {
        /** The entry that applies (for alternatives, the first child whose conditions hold), or null. */
        Entry expand(LootParams params) {
            if (!conditions.stream().allMatch(c -> c.test(params))) return null;
            if (children == null) return this;
            for (Entry child : children) {
                Entry chosen = child.expand(params);
                if (chosen != null) return chosen;
            }
            return null;
        }

        ItemStack create(LootParams params) {
            if (item == null) return ItemStack.EMPTY;
            Item value = BuiltInRegistries.ITEM.get(item);
            ItemStack stack = new ItemStack(value);
            for (Function f : functions) f.apply(stack, params);
            return stack;
        }
    }
}
