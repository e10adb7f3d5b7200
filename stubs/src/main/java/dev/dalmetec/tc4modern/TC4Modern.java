// Stand-in for the base mod's main class TC4Modern (not the real class): only what this mod calls, plus the mod entry point.
package dev.dalmetec.tc4modern;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import thaumcraft.common.config.ConfigResearchData;

/**
 * The base mod "tc4modern". Owns the registers every content class files its entries into; the
 * constructor loads those classes, attaches the registers to the mod bus and hooks the baubles,
 * knowledge and wand-use handlers.
 */
@Mod(TC4Modern.ID)
public final class TC4Modern {
    public static final String ID = "tc4modern";

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, ID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, ID);
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);

    public static final DeferredItem<BasicWandItem> GOLD_GREATWOOD_WAND =
            ITEMS.register("wand_gold_greatwood", () -> new BasicWandItem("gold", "greatwood"));
    /** Shards in the order air, fire, water, earth, order, entropy. */
    public static final List<DeferredItem<Item>> SHARDS = List.of(
            item("shard_air"), item("shard_fire"), item("shard_water"),
            item("shard_earth"), item("shard_order"), item("shard_entropy"));
    public static final DeferredItem<Item> THAUMIUM = item("thaumium_ingot");
    public static final DeferredItem<Item> ENCHANTED_FABRIC = item("enchanted_fabric");
    public static final DeferredItem<Item> SCRIBING_TOOLS = ITEMS.register("scribing_tools", ScribingTools::new);
    public static final DeferredBlock<Block> NITOR_BLOCK = BLOCKS.register("nitor",
            () -> new Block(BlockBehaviour.Properties.of().noCollission().lightLevel(state -> 15)));
    public static final DeferredItem<net.minecraft.world.item.BlockItem> NITOR = ITEMS.registerSimpleBlockItem(NITOR_BLOCK);
    public static final DeferredBlock<GreatwoodLogBlock> GREATWOOD_LOG = block("greatwood_log", GreatwoodLogBlock::new);
    public static final DeferredBlock<Block> ARCANE_STONE = block("arcane_stone");
    public static final DeferredBlock<DeviceBlock> ENERGIZED_NODE = block("energized_node",
            () -> new DeviceBlock(() -> EnergizedNodeEntity.TYPE.get()));
    public static final DeferredBlock<DeviceBlock> AURA_NODE = block("aura_node",
            () -> new DeviceBlock(() -> AuraNodeEntity.TYPE.get()));

    static {
        // Plain items and blocks the addon finds by name only.
        for (String name : List.of("phial", "salis_mundus", "mirror", "mirror_glass", "hover_harness",
                "tainted_goo", "alumentum", "zombie_brain", "cinnabar_cluster", "iron_cluster", "gold_cluster",
                "thaumium_pickaxe", "thaumium_hoe", "thaumium_sword", "thaumium_shovel", "thaumium_axe", "thaumonomicon",
                "goggles"))
            item(name);
        for (String name : List.of("obsidian_totem", "obsidian_tile", "paving_stone_warding", "lamp_growth", "levitator",
                "alchemical_furnace", "cinnabar_ore", "arcane_stone_bricks", "silverwood_planks",
                "air_infused_stone", "fire_infused_stone", "water_infused_stone", "earth_infused_stone",
                "order_infused_stone", "entropy_infused_stone"))
            block(name);
        for (String sound : List.of("zap", "brain", "wand"))
            SOUNDS.register(sound, () -> SoundEvent.createVariableRangeEvent(id(sound)));
    }

    public TC4Modern(IEventBus bus, ModContainer container) {
        // Loading each content class queues its entries before the registers meet the bus.
        for (Runnable init : List.<Runnable>of(WandParts::init, FociWorld::init, FocusPouchItem::init,
                AlchemyContent::init, AlchemyMachines::init, EssentiaDevices::init, EssentiaTubes::init,
                EssentiaReservoir::init, Thaumatorium::init, ArcaneBore::init, ArcaneEar::init, BasicsContent::init,
                BrainJarContent::init, Hygiene::init, InfusionContent::init, VisChargeRelay::init, Golemancy::init,
                ElementalTools::init, ThaumiumContent::init, FortressArmor::init, VoidRobe::init, WarpEffects::init,
                EssentiaItems::init, ThaumonomiconMenu::init, EnergizedNodeEntity::init, AuraNodeEntity::init))
            init.run();
        container.registerConfig(ModConfig.Type.COMMON, WarpConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, WarpClientConfig.SPEC);
        for (DeferredRegister<?> register : List.of(ARMOR_MATERIALS, SOUNDS, EFFECTS, BLOCKS, ITEMS, BLOCK_ENTITIES, ENTITIES, MENUS))
            register.register(bus);
        bus.addListener(InfusionContent::registerPayloads);
        bus.addListener(Hygiene::capabilities);
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(ConfigResearchData::init));
        BaublesInventory.register(NeoForge.EVENT_BUS);
        FortressArmor.register(NeoForge.EVENT_BUS);
        ResearchProgress.register(NeoForge.EVENT_BUS);
        if (FMLEnvironment.dist.isClient()) GogglesAspectTags.register(NeoForge.EVENT_BUS);
    }

    static DeferredItem<Item> item(String name) { return ITEMS.registerSimpleItem(name); }

    static DeferredBlock<Block> block(String name) {
        return block(name, () -> new Block(BlockBehaviour.Properties.of().strength(1.5F)));
    }

    /** Registers the block and a plain block item of the same name. */
    static <B extends Block> DeferredBlock<B> block(String name, Supplier<B> block) {
        DeferredBlock<B> holder = BLOCKS.register(name, block);
        ITEMS.registerSimpleBlockItem(holder);
        return holder;
    }

    @SafeVarargs
    static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> entity(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, Supplier<? extends Block>... blocks) {
        return BLOCK_ENTITIES.register(name, () -> {
            Block[] valid = new Block[blocks.length];
            for (int i = 0; i < blocks.length; i++) valid[i] = blocks[i].get();
            return BlockEntityType.Builder.of(factory, valid).build(null);
        });
    }

    static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }
}
