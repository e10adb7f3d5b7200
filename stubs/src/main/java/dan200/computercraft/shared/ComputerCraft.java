// Stand-in for CC:Tweaked's mod entry point (not the real class): registers the normal turtle, the turtle
// upgrade type registry and the turtle upgrade registry, which it fills from data packs.
package dan200.computercraft.shared;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dan200.computercraft.api.turtle.ITurtleUpgrade;
import dan200.computercraft.api.upgrades.UpgradeType;
import dan200.computercraft.shared.turtle.blocks.TurtleBlock;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("computercraft")
public final class ComputerCraft {
    private static final String FOLDER = "computercraft/turtle_upgrade";
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("computercraft");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "computercraft");

    public static final DeferredBlock<TurtleBlock> TURTLE_NORMAL = BLOCKS.register("turtle_normal",
            () -> new TurtleBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final Supplier<BlockEntityType<TurtleBlockEntity>> TURTLE_NORMAL_ENTITY = BLOCK_ENTITIES.register("turtle_normal",
            () -> BlockEntityType.Builder.of(TurtleBlockEntity::new, TURTLE_NORMAL.get()).build(null));

    private static final MappedRegistry<UpgradeType<? extends ITurtleUpgrade>> TURTLE_UPGRADE_TYPES = new MappedRegistry<>(ITurtleUpgrade.typeRegistry());
    private static final MappedRegistry<ITurtleUpgrade> TURTLE_UPGRADES = new MappedRegistry<>(ITurtleUpgrade.REGISTRY);

    /**
     * Adds both upgrade registries to the root registry (so a RegisterEvent is posted for the type
     * registry, and registry access finds the upgrades), attaches the block registers and reads the
     * upgrades at each data reload.
     */
    public ComputerCraft(IEventBus bus, ModContainer container) {
        Registry.register(BuiltInRegistries.REGISTRY, TURTLE_UPGRADE_TYPES.key().location(), TURTLE_UPGRADE_TYPES);
        Registry.register(BuiltInRegistries.REGISTRY, TURTLE_UPGRADES.key().location(), TURTLE_UPGRADES);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent event) -> event.addListener(ComputerCraft::loadUpgrades));
    }

    /**
     * Each data/<namespace>/computercraft/turtle_upgrade/<path>.json becomes upgrade <namespace>:<path>,
     * built by the upgrade type its "type" names from its other top-level fields, unless its
     * "neoforge:conditions" fail. Upgrades already loaded keep their entry.
     */
    private static void loadUpgrades(ResourceManager resources) {
        for (Map.Entry<ResourceLocation, Resource> file : resources.listResources(FOLDER, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            if (TURTLE_UPGRADES.containsKey(id)) continue;
            JsonObject json;
            try (Reader reader = file.getValue().openAsReader()) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read turtle upgrade " + id, e);
            }
            if (!conditionsMet(json.remove("neoforge:conditions"))) continue;
            UpgradeType<? extends ITurtleUpgrade> type = TURTLE_UPGRADE_TYPES.get(ResourceLocation.parse(json.get("type").getAsString()));
            if (type == null) throw new IllegalStateException("Unknown turtle upgrade type " + json.get("type") + " in " + id);
            Map<String, Tag> fields = new LinkedHashMap<>();
            json.entrySet().forEach(field -> fields.put(field.getKey(), tag(field.getValue())));
            ITurtleUpgrade upgrade = type.codec().decode(NbtOps.INSTANCE, fields).getOrThrow();
            TURTLE_UPGRADES.register(ResourceKey.create(ITurtleUpgrade.REGISTRY, id), upgrade);
        }
    }

    /** NeoForge load conditions of a data file; only "neoforge:mod_loaded" is known here. */
    private static boolean conditionsMet(JsonElement conditions) {
        if (conditions == null) return true;
        // Any condition type other than neoforge:mod_loaded throws here, while NeoForge also
        // evaluates others such as neoforge:not, neoforge:or and neoforge:and.
        for (JsonElement element : conditions.getAsJsonArray()) {
            JsonObject condition = element.getAsJsonObject();
            if (!condition.get("type").getAsString().equals("neoforge:mod_loaded"))
                throw new IllegalStateException("Unsupported load condition " + condition);
            if (!ModList.get().isLoaded(condition.get("modid").getAsString())) return false;
        }
        return true;
    }

    /** Upgrade JSON fields are flat: strings, numbers and booleans. */
    private static Tag tag(JsonElement value) {
        if (!(value instanceof JsonPrimitive primitive)) throw new IllegalStateException("Unsupported turtle upgrade field " + value);
        if (primitive.isBoolean()) return ByteTag.valueOf(primitive.getAsBoolean());
        if (primitive.isNumber()) return DoubleTag.valueOf(primitive.getAsDouble());
        return StringTag.valueOf(primitive.getAsString());
    }
}
