/*
 * Registers a NeoForge add-on on top of the tc4modern Thaumcraft port: blocks, items, block
 * entities, menus, recipe serializers and a creative tab, plus the research entries and recipes
 * that go with them. Static field initialisers add entries to deferred registers, and the static
 * block adds block items, one infused fire block per kind and the tab, all before the constructor
 * runs. The constructor initialises feature classes, attaches every register to the mod event bus,
 * registers a common config and adds listeners for capabilities and common setup. Common setup
 * then fills the shared CRUCIBLE_RECIPES, ARCANE_RECIPES and INFUSION_RECIPES collections and
 * registers research whose pages point at those recipes by key. Suppliers call holder get()
 * lazily, so each resolves only when its registry event fires.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.api.TC4Addons;

import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

/**
 * NeoForge builds this class once at load, passing the mod event bus and container; ID is the mod
 * id the annotation declares.
 */
@Mod(ThaumicTinkererModern.ID)
public final class ThaumicTinkererModern {
    /**
     * Namespace for every deferred register and resource location here, and the prefix of the
     * creative tab title key "itemGroup.ttinkerer" and of each crafting page recipe key.
     */
    public static final String ID = "ttinkerer";

    /** Crucible recipes keyed by research key, filled during {@link #setup}. */
    public static final java.util.Map<String, thaumcraft.api.crafting.CrucibleRecipe> CRUCIBLE_RECIPES =
            new java.util.LinkedHashMap<>();

    /**
     * Entries added to these registers are only created once the registers are attached to the bus
     * in the constructor and the registry events fire.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);

    /**
     * Each factory is a supplier, so the item object is built only when the item registry event
     * fires, not at class load.
     */
    public static final DeferredItem<LegacyCropEggItem> LEGACY_CROP_EGG = ITEMS.register("legacy_crop_egg", LegacyCropEggItem::new);
    /**
     * Four grain items share one class and differ only in the primal aspect passed to the
     * constructor.
     */
    public static final DeferredItem<InfusedGrainItem> INFUSED_GRAIN_AIR = ITEMS.register("infused_grain_air", () -> new InfusedGrainItem(Aspect.AIR));
    public static final DeferredItem<InfusedGrainItem> INFUSED_GRAIN_FIRE = ITEMS.register("infused_grain_fire", () -> new InfusedGrainItem(Aspect.FIRE));
    public static final DeferredItem<InfusedGrainItem> INFUSED_GRAIN_EARTH = ITEMS.register("infused_grain_earth", () -> new InfusedGrainItem(Aspect.EARTH));
    public static final DeferredItem<InfusedGrainItem> INFUSED_GRAIN_WATER = ITEMS.register("infused_grain_water", () -> new InfusedGrainItem(Aspect.WATER));
    public static final DeferredItem<InfusedSeedsItem> INFUSED_SEEDS = ITEMS.register("infused_seeds", InfusedSeedsItem::new);
    /**
     * This class registers no block item for the forcefield, infused grain or infused farmland
     * blocks; the static block adds items only for the blocks it lists.
     */
    public static final DeferredBlock<ForcefieldBlock> FORCEFIELD = BLOCKS.register("forcefield", ForcefieldBlock::new);
    public static final DeferredBlock<InfusedGrainBlock> INFUSED_GRAIN = BLOCKS.register("infused_grain", InfusedGrainBlock::new);
    public static final DeferredBlock<InfusedFarmlandBlock> INFUSED_FARMLAND = BLOCKS.register("infused_farmland", InfusedFarmlandBlock::new);
    public static final DeferredBlock<PlatformBlock> PLATFORM = BLOCKS.register("platform", PlatformBlock::new);
    public static final DeferredBlock<AnimationTabletBlock> ANIMATION_TABLET = BLOCKS.register("animation_tablet", AnimationTabletBlock::new);
    /**
     * Plain locomotive and relay share one block class and are told apart by the boolean flag,
     * while each gets its own block entity type further down.
     */
    public static final DeferredBlock<LocomotiveBlock> LOCOMOTIVE = BLOCKS.register("locomotive", () -> new LocomotiveBlock(false));
    public static final DeferredBlock<LocomotiveBlock> LOCOMOTIVE_RELAY = BLOCKS.register("locomotive_relay", () -> new LocomotiveBlock(true));
    public static final DeferredBlock<SummonBlock> SUMMON = BLOCKS.register("summon_tablet", SummonBlock::new);
    public static final DeferredItem<RevealingHelmItem> REVEALING_HELM = ITEMS.register("revealing_helm", RevealingHelmItem::new);
    public static final DeferredItem<BloodSwordItem> BLOOD_SWORD = ITEMS.register("blood_sword", BloodSwordItem::new);
    public static final DeferredItem<ShareTomeItem> SHARE_TOME = ITEMS.register("share_tome", ShareTomeItem::new);
    public static final DeferredBlock<DislocatorBlock> DISLOCATOR = BLOCKS.register("dislocator", DislocatorBlock::new);
    /**
     * Both magnet variants share one block class, told apart by the flag, and one block entity
     * type that lists both blocks as valid hosts.
     */
    public static final DeferredBlock<MagnetBlock> MAGNET = BLOCKS.register("magnet", () -> new MagnetBlock(false));
    public static final DeferredBlock<MagnetBlock> MOB_MAGNET = BLOCKS.register("mob_magnet", () -> new MagnetBlock(true));
    public static final DeferredItem<SoulMouldItem> SOUL_MOULD = ITEMS.register("soul_mould", SoulMouldItem::new);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    /**
     * On the client the factory reads a block position from the buffer and casts the block entity
     * at that position in the player's level, so whoever opens this menu must write that position
     * into the extra data and the block there must hold an EnchanterEntity.
     */
    public static final Supplier<MenuType<EnchanterMenu>> ENCHANTER_MENU = MENUS.register("enchanter",
            () -> IMenuTypeExtension.create((id, inv, buf) -> new EnchanterMenu(id, inv, (EnchanterEntity) inv.player.level().getBlockEntity(buf.readBlockPos()))));
    public static final Supplier<MenuType<AnimationTabletMenu>> ANIMATION_TABLET_MENU = MENUS.register("animation_tablet",
            () -> IMenuTypeExtension.create((id, inv, buf) -> new AnimationTabletMenu(id, inv,
                    (AnimationTabletEntity) inv.player.level().getBlockEntity(buf.readBlockPos()))));
    /**
     * The magnet menu is registered under the id "mob_magnet" and builds its menu from the
     * MagnetEntity found at the position read from the buffer.
     */
    public static final Supplier<MenuType<MagnetMenu>> MAGNET_MENU = MENUS.register("mob_magnet",
            () -> IMenuTypeExtension.create((id, inv, buf) -> new MagnetMenu(id, inv,
                    (MagnetEntity) inv.player.level().getBlockEntity(buf.readBlockPos()))));
    /**
     * Wand focus items, each constructed by its own class when the item registry fires.
     */
    public static final DeferredItem<SmeltFocus> FOCUS_SMELT = ITEMS.register("focus_smelt", SmeltFocus::new);
    public static final DeferredItem<FlightFocus> FOCUS_FLIGHT = ITEMS.register("focus_flight", FlightFocus::new);
    public static final DeferredItem<DislocationFocus> FOCUS_DISLOCATION = ITEMS.register("focus_dislocation", DislocationFocus::new);
    public static final DeferredItem<EnderChestFocus> FOCUS_ENDER_CHEST = ITEMS.register("focus_ender_chest", EnderChestFocus::new);
    public static final DeferredItem<HealFocus> FOCUS_HEAL = ITEMS.register("focus_heal", HealFocus::new);
    public static final DeferredItem<DeflectFocus> FOCUS_DEFLECT = ITEMS.register("focus_deflect", DeflectFocus::new);
    public static final DeferredItem<TelekinesisFocus> FOCUS_TELEKINESIS = ITEMS.register("focus_telekinesis", TelekinesisFocus::new);
    public static final DeferredBlock<EnchanterBlock> ENCHANTER = BLOCKS.register("enchanter", EnchanterBlock::new);
    public static final DeferredBlock<RepairerBlock> REPAIRER = BLOCKS.register("repairer", RepairerBlock::new);
    public static final DeferredBlock<FunnelBlock> FUNNEL = BLOCKS.register("funnel", FunnelBlock::new);
    /**
     * The field is named INTERFACE while its registry id is "transvector_interface"; the block
     * entity type below uses the same id.
     */
    public static final DeferredBlock<TransvectorBlock> INTERFACE = BLOCKS.register("transvector_interface", TransvectorBlock::new);
    public static final DeferredItem<ConnectorItem> CONNECTOR = ITEMS.register("connector", ConnectorItem::new);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    /**
     * Builder.of takes the blocks allowed to host the entity; FORCEFIELD.get() is called inside
     * the supplier, so it runs during block entity type registration, after blocks exist, and
     * would fail if called at class load.
     */
    public static final Supplier<BlockEntityType<ForcefieldEntity>> FORCEFIELD_ENTITY =
            ENTITIES.register("forcefield", () -> BlockEntityType.Builder.of(ForcefieldEntity::new, FORCEFIELD.get()).build(null));
    public static final Supplier<BlockEntityType<InfusedGrainEntity>> INFUSED_GRAIN_ENTITY =
            ENTITIES.register("infused_grain", () -> BlockEntityType.Builder.of(InfusedGrainEntity::new, INFUSED_GRAIN.get()).build(null));
    public static final Supplier<BlockEntityType<InfusedFarmlandEntity>> INFUSED_FARMLAND_ENTITY =
            ENTITIES.register("infused_farmland", () -> BlockEntityType.Builder.of(InfusedFarmlandEntity::new, INFUSED_FARMLAND.get()).build(null));
    public static final Supplier<BlockEntityType<PlatformEntity>> PLATFORM_ENTITY =
            ENTITIES.register("platform", () -> BlockEntityType.Builder.of(PlatformEntity::new, PLATFORM.get()).build(null));
    public static final Supplier<BlockEntityType<AnimationTabletEntity>> ANIMATION_TABLET_ENTITY =
            ENTITIES.register("animation_tablet", () -> BlockEntityType.Builder.of(AnimationTabletEntity::new, ANIMATION_TABLET.get()).build(null));
    public static final Supplier<BlockEntityType<LocomotiveEntity>> LOCOMOTIVE_ENTITY =
            ENTITIES.register("locomotive", () -> BlockEntityType.Builder.of(LocomotiveEntity::new, LOCOMOTIVE.get()).build(null));
    public static final Supplier<BlockEntityType<LocomotiveRelayEntity>> LOCOMOTIVE_RELAY_ENTITY =
            ENTITIES.register("locomotive_relay", () -> BlockEntityType.Builder.of(LocomotiveRelayEntity::new, LOCOMOTIVE_RELAY.get()).build(null));
    public static final Supplier<BlockEntityType<SummonEntity>> SUMMON_ENTITY =
            ENTITIES.register("summon_tablet", () -> BlockEntityType.Builder.of(SummonEntity::new, SUMMON.get()).build(null));
    public static final Supplier<BlockEntityType<DislocatorEntity>> DISLOCATOR_ENTITY =
            ENTITIES.register("dislocator", () -> BlockEntityType.Builder.of(DislocatorEntity::new, DISLOCATOR.get()).build(null));
    /**
     * One block entity type serves both the item magnet and the mob magnet block, which is why
     * both holders are listed.
     */
    public static final Supplier<BlockEntityType<MagnetEntity>> MAGNET_ENTITY =
            ENTITIES.register("magnet", () -> BlockEntityType.Builder.of(MagnetEntity::new, MAGNET.get(), MOB_MAGNET.get()).build(null));
    public static final Supplier<BlockEntityType<EnchanterEntity>> ENCHANTER_ENTITY =
            ENTITIES.register("enchanter", () -> BlockEntityType.Builder.of(EnchanterEntity::new, ENCHANTER.get()).build(null));
    public static final Supplier<BlockEntityType<RepairerEntity>> REPAIRER_ENTITY =
            ENTITIES.register("repairer", () -> BlockEntityType.Builder.of(RepairerEntity::new, REPAIRER.get()).build(null));
    public static final Supplier<BlockEntityType<FunnelEntity>> FUNNEL_ENTITY =
            ENTITIES.register("funnel", () -> BlockEntityType.Builder.of(FunnelEntity::new, FUNNEL.get()).build(null));
    public static final Supplier<BlockEntityType<TransvectorEntity>> TRANSVECTOR_ENTITY =
            ENTITIES.register("transvector_interface", () -> BlockEntityType.Builder.of(TransvectorEntity::new, INTERFACE.get()).build(null));
    /**
     * A plain item with default properties and no subclass.
     */
    public static final DeferredItem<Item> DARK_QUARTZ = ITEMS.registerSimpleItem("dark_quartz");

    /** Light and shadow gas blocks and their bottled forms. */
    public static final DeferredBlock<GasBlock> LIGHT_GAS =
            BLOCKS.register("gaseous_light", () -> new GasBlock(false));
    /**
     * The boolean selects the shadow variant; the light gas block passes false.
     */
    public static final DeferredBlock<GasBlock> SHADOW_GAS =
            BLOCKS.register("gaseous_shadow", () -> new GasBlock(true));
    /**
     * The bottle item receives the block holder rather than the block, so it can be built before
     * the block is looked up.
     */
    public static final DeferredItem<GasItem> LIGHT_BOTTLE =
            ITEMS.register("gaseous_light_bottle", () -> new GasItem(LIGHT_GAS));
    public static final DeferredItem<GasItem> SHADOW_BOTTLE =
            ITEMS.register("gaseous_shadow_bottle", () -> new GasItem(SHADOW_GAS));

    /** Arcane crafting recipes of this mod, filled during {@link #setup}. */
    public static final java.util.List<ArcaneRecipes.Entry> ARCANE_RECIPES = new java.util.ArrayList<>();

    public static final DeferredBlock<NitorLightBlock> NITOR_LIGHT =
            BLOCKS.register("nitor_light", NitorLightBlock::new);

    public static final DeferredItem<BrightNitorItem> BRIGHT_NITOR =
            ITEMS.register("bright_nitor", BrightNitorItem::new);

    public static final DeferredItem<GasRemoverItem> GAS_REMOVER =
            ITEMS.register("gas_remover", GasRemoverItem::new);

    /** Infusion recipe definitions. See {@link InfusionItemRecipes}. */
    public static final java.util.List<InfusionItemRecipes.Recipe> INFUSION_RECIPES = new java.util.ArrayList<>();

    public static final DeferredItem<XPTalismanItem> XP_TALISMAN =
            ITEMS.register("xp_talisman", XPTalismanItem::new);

    public static final DeferredItem<CleansingTalismanItem> CLEANSING_TALISMAN =
            ITEMS.register("cleansing_talisman", CleansingTalismanItem::new);

    public static final DeferredItem<InfusedInkwellItem> INFUSED_INKWELL =
            ITEMS.register("infused_inkwell", InfusedInkwellItem::new);

    /**
     * Spell cloth has 35 points of durability and uncommon rarity; the anonymous subclass exists
     * only to override repair.
     */
    public static final DeferredItem<Item> SPELL_CLOTH = ITEMS.register("spell_cloth",
            () -> new Item(new Item.Properties().durability(35).rarity(Rarity.UNCOMMON)) {
                @Override
                public boolean isValidRepairItem(ItemStack stack, ItemStack material) {
                    // Rejects every material, so no item can repair spell cloth through the
                    // anvil's material check.
                    return false;
                }
            });

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);

    /**
     * SimpleCraftingRecipeSerializer builds the recipe from nothing but its crafting book
     * category, so SpellClothRecipe needs a constructor taking just that.
     */
    public static final Supplier<RecipeSerializer<SpellClothRecipe>> SPELL_CLOTH_SERIALIZER =
            SERIALIZERS.register("spell_cloth",
                    () -> new SimpleCraftingRecipeSerializer<>(SpellClothRecipe::new));

    public static final Supplier<RecipeSerializer<ShareTomeRecipe>> SHARE_TOME_SERIALIZER =
            SERIALIZERS.register("share_tome",
                    () -> new SimpleCraftingRecipeSerializer<>(ShareTomeRecipe::new));
    public static final DeferredBlock<net.minecraft.world.level.block.Block> QUARTZ =
            BLOCKS.register("dark_quartz_block", () -> new net.minecraft.world.level.block.Block(quartzProperties()));
    public static final DeferredBlock<net.minecraft.world.level.block.Block> CHISELED =
            BLOCKS.register("chiseled_dark_quartz", () -> new net.minecraft.world.level.block.Block(quartzProperties()));
    public static final DeferredBlock<net.minecraft.world.level.block.RotatedPillarBlock> PILLAR =
            BLOCKS.register("dark_quartz_pillar", () -> new net.minecraft.world.level.block.RotatedPillarBlock(quartzProperties()));
    /**
     * QUARTZ is added to BLOCKS before STAIRS, so calling QUARTZ.get() inside this supplier finds
     * the dark quartz block already created and uses its default state as the stair base.
     */
    public static final DeferredBlock<net.minecraft.world.level.block.StairBlock> STAIRS =
            BLOCKS.register("dark_quartz_stairs",
                    () -> new net.minecraft.world.level.block.StairBlock(QUARTZ.get().defaultBlockState(), quartzProperties()));
    public static final DeferredBlock<net.minecraft.world.level.block.SlabBlock> SLAB =
            BLOCKS.register("dark_quartz_slab", () -> new net.minecraft.world.level.block.SlabBlock(quartzProperties()));
    /** One infused fire block per transformation kind. */
    static final java.util.Map<InfusedFireTransformations.Kind, DeferredBlock<InfusedFireBlock>> FIRES =
            new java.util.EnumMap<>(InfusedFireTransformations.Kind.class);

    /**
     * Each call returns a fresh copy of the vanilla quartz block properties with hardness 0.8,
     * blast resistance 10 and drops only when mined with the correct tool; the five dark quartz
     * blocks each get their own copy.
     */
    private static BlockBehaviour.Properties quartzProperties() {
        return BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.QUARTZ_BLOCK)
                .strength(0.8F, 10).requiresCorrectToolForDrops();
    }

    static {
        // One fire block per Kind constant, named "fire_" plus the lower-cased constant name, so a
        // constant ABC becomes "fire_abc"; Locale.ROOT keeps that result the same whatever the
        // system locale is.
        for (InfusedFireTransformations.Kind kind : InfusedFireTransformations.Kind.values()) {
            DeferredBlock<InfusedFireBlock> fire = BLOCKS.register("fire_" + kind.name().toLowerCase(java.util.Locale.ROOT),
                    () -> new InfusedFireBlock(kind));
            // FIRES is filled during class initialisation, so it is complete before any instance
            // or listener of this class can read it.
            FIRES.put(kind, fire);
            // Each fire block also gets a plain block item with the same id.
            ITEMS.registerSimpleBlockItem(fire);
        }
        // Block items for the listed blocks are plain items wrapping the block holder; blocks not
        // listed here get no item from this class.
        ITEMS.registerSimpleBlockItem(PLATFORM);
        ITEMS.registerSimpleBlockItem(LOCOMOTIVE);
        ITEMS.registerSimpleBlockItem(LOCOMOTIVE_RELAY);
        ITEMS.registerSimpleBlockItem(ANIMATION_TABLET);
        // Runs in the middle of class initialisation, before the constructor and before any
        // register is attached to the bus.
        MobAspects.register();
        ITEMS.registerSimpleBlockItem(SUMMON);
        ITEMS.registerSimpleBlockItem(DISLOCATOR);
        ITEMS.registerSimpleBlockItem(MAGNET);
        ITEMS.registerSimpleBlockItem(MOB_MAGNET);
        ITEMS.registerSimpleBlockItem(REPAIRER);
        ITEMS.registerSimpleBlockItem(ENCHANTER);
        ITEMS.registerSimpleBlockItem(FUNNEL);
        ITEMS.registerSimpleBlockItem(INTERFACE);
        ITEMS.registerSimpleBlockItem(QUARTZ);
        ITEMS.registerSimpleBlockItem(CHISELED);
        ITEMS.registerSimpleBlockItem(PILLAR);
        ITEMS.registerSimpleBlockItem(STAIRS);
        ITEMS.registerSimpleBlockItem(SLAB);
        // The tab's icon and contents are both delegated to TinkererCreativeTab; the displayItems
        // lambda passes every stack from contents() to the output each time the tab contents are
        // built.
        TABS.register("thaumic_tinkerer", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + ID)).icon(TinkererCreativeTab::icon)
                .displayItems((p, out) -> TinkererCreativeTab.contents().forEach(out::accept)).build());
    }

    /**
     * The order matters: feature classes are initialised and may add their own entries before the
     * deferred registers are attached, and the setup and capability listeners only act once the
     * bus fires their events.
     */
    public ThaumicTinkererModern(IEventBus bus, ModContainer container) {
        // ComputerCraft integration runs only when a mod with id "computercraft" is present.
        if (ModList.get().isLoaded("computercraft")) ComputerCraftCompat.init(bus);
        KamiStartupConfig.register(container);
        // Registers the TinkererConfig spec as this mod's common config.
        container.registerConfig(ModConfig.Type.COMMON, TinkererConfig.SPEC);
        ShareKnowledgeArchive.register();
        // Feature initialisers; those handed the bus can add their own listeners to it, the rest
        // take no arguments.
        WarpGateBlock.init();
        SkyPearl.init();
        ShadowbeamFocus.init(bus);
        RecallFocus.init(bus);
        XPDrainFocus.init(bus);
        PlacementMirror.init();
        BlockTalisman.init();
        CatAmulet.init();
        IchorPouch.init();
        BedrockDimensionCondition.init(bus);
        BedrockPortal.init();
        KamiResources.init();
        KamiTools.init();
        AwakenedPick.init();
        AwakenedShovel.init();
        AwakenedAxe.init();
        AwakenedSword.init();
        Protoclay.init();
        KamiArmor.init(bus);
        AwakenedHelm.init();
        AwakenedChest.init();
        AwakenedLegs.init();
        AwakenedBoots.init();
        // These two take the bus so they can attach registers or listeners of their own alongside
        // the ones below.
        InfusedPotions.register(bus);
        KamiRegistries.register(bus);
        // Attaching each register makes NeoForge create its entries when the matching registry
        // event fires; entries have to be added before those events fire.
        MENUS.register(bus);
        ENTITIES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TABS.register(bus);
        SERIALIZERS.register(bus);
        PortAudit.register();
        OrderFireResolver.register();
        InfusedCropLootRuntime.register();
        // Common setup, where research and recipes are registered.
        bus.addListener(this::setup);
        // The lambda's declared parameter type is what tells the bus which event this listener
        // receives.
        bus.addListener((RegisterCapabilitiesEvent e) -> {
            // Boolean.getBoolean reads a JVM system property, so the audit runs only when the game
            // is started with -Dttinkerer.portAudit=true.
            if (Boolean.getBoolean("ttinkerer.portAudit")) TransvectorAudit.capabilities(e);
            // The animation tablet and repairer expose their whole inventory on every side,
            // including a null side.
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ANIMATION_TABLET_ENTITY.get(),
                    (block, side) -> block.inventory);
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, REPAIRER_ENTITY.get(),
                    (block, side) -> block.inventory);
            // The funnel exposes no inventory on its down face.
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FUNNEL_ENTITY.get(),
                    (block, side) -> side == net.minecraft.core.Direction.DOWN ? null : block.inventory);
            // The transvector delegates its item, fluid and energy capabilities to
            // TransvectorCapabilities with the queried side, which decides what, if anything, is
            // exposed.
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, TRANSVECTOR_ENTITY.get(),
                    (block, side) -> TransvectorCapabilities.items(block, side));
            e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, TRANSVECTOR_ENTITY.get(),
                    (block, side) -> TransvectorCapabilities.fluids(block, side));
            e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, TRANSVECTOR_ENTITY.get(),
                    (block, side) -> TransvectorCapabilities.energy(block, side));
        });
    }

    /**
     * Builds a new stream on each call, since streams can be consumed only once: this mod's items
     * first, then Kami items only when KamiStartupConfig is enabled, then AspectAnalyzer items
     * only when computercraft is loaded; the ternaries keep the optional registers untouched when
     * their condition is false.
     */
    static Stream<DeferredHolder<Item, ? extends Item>> itemEntries() {
        return Stream.concat(
                Stream.concat(
                        ITEMS.getEntries().stream(),
                        KamiStartupConfig.enabled() ? KamiRegistries.ITEMS.getEntries().stream() : Stream.empty()),
                ModList.get().isLoaded("computercraft") ? AspectAnalyzer.ITEMS.getEntries().stream() : Stream.empty());
    }

    /**
     * Same structure and order as itemEntries, over the block registers.
     */
    static Stream<DeferredHolder<net.minecraft.world.level.block.Block, ? extends net.minecraft.world.level.block.Block>> blockEntries() {
        return Stream.concat(
                Stream.concat(
                        BLOCKS.getEntries().stream(),
                        KamiStartupConfig.enabled() ? KamiRegistries.BLOCKS.getEntries().stream() : Stream.empty()),
                ModList.get().isLoaded("computercraft") ? AspectAnalyzer.BLOCKS.getEntries().stream() : Stream.empty());
    }

    /**
     * Creates and registers one research entry in the THAUMICTINKERER category at column x, row y,
     * with complexity 2 when hidden and 1 otherwise. For key "GASEOUS_LIGHT" the name comes from
     * "ttresearch.name.GASEOUS_LIGHT" and the second page is a crucible page keyed
     * "GASEOUS_LIGHT", so a crucible recipe under the same key belongs in CRUCIBLE_RECIPES.
     */
    private static void gasResearch(String key, Item item, int x, int y, AspectList aspects,
                                    String parent, boolean hidden) {
        ResearchItem research = new ResearchItem(key, "THAUMICTINKERER", aspects, x, y, hidden ? 2 : 1,
                new ItemStack(item)) {
            // Translation happens at each call rather than once at construction, so the name and
            // text follow the language active when they are read.
            @Override
            public String getName() {
                return Component.translatable("ttresearch.name." + key).getString();
            }

            @Override
            public String getText() {
                return Component.translatable("ttresearch.lore." + key).getString();
            }
        }.setParents(parent)
                .setPages(new ResearchPage("ttresearch.page." + key + ".0"), cruciblePage(key));
        // Hidden entries are also marked secondary; visible ones stay primary.
        if (hidden) research.setSecondary();
        research.registerResearchItem();
    }

    /**
     * Describes a 3x3 grid in row-major order: dark quartz across the top, shadow bottle, blank
     * centre and light bottle in the middle, vanilla quartz along the bottom.
     */
    private static void registerGasRemoverRecipe() {
        java.util.List<Ingredient> rows = java.util.List.of(
                Ingredient.of(DARK_QUARTZ.get()), Ingredient.of(DARK_QUARTZ.get()), Ingredient.of(DARK_QUARTZ.get()),
                Ingredient.of(SHADOW_BOTTLE.get()), Ingredient.EMPTY, Ingredient.of(LIGHT_BOTTLE.get()),
                Ingredient.of(Items.QUARTZ), Ingredient.of(Items.QUARTZ), Ingredient.of(Items.QUARTZ));
        java.util.ArrayList<java.util.function.Predicate<ItemStack>> pattern = new java.util.ArrayList<>();
        // The blank centre, Ingredient.EMPTY, becomes a null entry in the pattern, while every
        // other slot becomes a predicate that delegates to Ingredient.test.
        for (Ingredient row : rows) pattern.add(row.isEmpty() ? null : row::test);
        // The vis cost is 2 air and 2 order.
        AspectList vis = new AspectList().add(Aspect.AIR, 2).add(Aspect.ORDER, 2);
        // The entry key and research key are both "GAS_REMOVER", matching the arcane page of the
        // GAS_REMOVER research; setMirrored(true) marks the pattern as mirrored.
        ARCANE_RECIPES.add(new ArcaneRecipes.Entry("GAS_REMOVER", "GAS_REMOVER", 3, 3, rows,
                new ItemStack(GAS_REMOVER.get()), vis,
                new ArcanePattern("GAS_REMOVER", 3, 3, pattern).setMirrored(true)));
    }

    /**
     * Builds a page with empty text that shows the arcane recipe under the raw key, the same key
     * used in ARCANE_RECIPES.
     */
    private static ResearchPage arcanePage(String key) {
        ResearchPage page = new ResearchPage("");
        page.type = ResearchPage.PageType.ARCANE_CRAFTING;
        page.recipeKey = key;
        return page;
    }

    /**
     * Unlike the other page helpers this one prefixes the namespace, so "dark_quartz_block"
     * becomes the recipe key "ttinkerer:dark_quartz_block".
     */
    private static ResearchPage craftingPage(String id) {
        ResearchPage page = new ResearchPage("");
        page.type = ResearchPage.PageType.NORMAL_CRAFTING;
        page.recipeKey = ID + ":" + id;
        return page;
    }

    /**
     * Page keyed the same as the entry it shows in CRUCIBLE_RECIPES.
     */
    private static ResearchPage cruciblePage(String key) {
        ResearchPage page = new ResearchPage("");
        page.type = ResearchPage.PageType.CRUCIBLE_CRAFTING;
        page.recipeKey = key;
        return page;
    }

    /**
     * enqueueWork defers the body to the main thread after the parallel setup phase; within it the
     * category is registered before any research that names it, and each research registers under
     * a key later entries can name as a parent.
     */
    private void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // AE2 integration runs only when a mod with id "ae2" is present.
            if (ModList.get().isLoaded("ae2")) {
                AE2Compat.init();
            }
            // The enchanter holds its wand in inventory slot 1.
            TC4Addons.registerWandHolder(tile ->
                    tile instanceof EnchanterEntity enchanter
                            ? enchanter.inventory.getStackInSlot(1) : null);
            // Runs before this mod adds any research; the parents NITOR, ENCHFABRIC and INFUSION
            // named below are not registered anywhere in this class.
            thaumcraft.common.config.ConfigResearchData.init();
            // The category key "THAUMICTINKERER" must match the category string passed to every
            // ResearchItem below, and it takes its icon from this mod and its background from
            // tc4modern.
            ResearchCategories.registerCategory("THAUMICTINKERER", ResourceLocation.fromNamespaceAndPath(ID,
                    "textures/misc/r_enchanting.png"), ResourceLocation.fromNamespaceAndPath("tc4modern",
                    "textures/gui/gui_researchback.png"));
            // Dark quartz research: no aspect tags, complexity 0, a stub that unlocks
            // automatically, with one text page followed by six crafting pages, each naming a
            // recipe id in this mod's namespace.
            new ResearchItem("DARK_QUARTZ", "THAUMICTINKERER", new AspectList(),
                    -2, 2, 0, new ItemStack(DARK_QUARTZ.get())) {
                @Override public String getName() { return Component.translatable("ttresearch.name.DARK_QUARTZ").getString(); }
                @Override public String getText() { return Component.translatable("ttresearch.lore.DARK_QUARTZ").getString(); }
            }.setPages(new ResearchPage("ttresearch.page.DARK_QUARTZ.0"),
                    craftingPage("dark_quartz_coal"),
                    craftingPage("dark_quartz_block"),
                    craftingPage("dark_quartz_slab"),
                    craftingPage("dark_quartz_pillar"),
                    craftingPage("chiseled_dark_quartz"),
                    craftingPage("dark_quartz_stairs")).setStub().setAutoUnlock().setRound().registerResearchItem();
            // Spell cloth sits at (3, 2) with complexity 2 and a hidden parent ENCHFABRIC; its
            // crucible page uses the "SPELL_CLOTH" key filled into CRUCIBLE_RECIPES further down.
            new ResearchItem("SPELL_CLOTH", "THAUMICTINKERER", new AspectList().add(Aspect.MAGIC, 2).add(Aspect.CLOTH, 1),
                    3, 2, 2, new ItemStack(SPELL_CLOTH.get())) {
                @Override public String getName() { return Component.translatable("ttresearch.name.SPELL_CLOTH").getString(); }
                @Override public String getText() { return Component.translatable("ttresearch.lore.SPELL_CLOTH").getString(); }
            }.setParentsHidden("ENCHFABRIC")
                    .setPages(new ResearchPage("ttresearch.page.SPELL_CLOTH.0"),
                            cruciblePage("SPELL_CLOTH"))
                    .registerResearchItem();
            // Gaseous light is visible with parent NITOR; gaseous shadow is hidden, depends on
            // gaseous light and also carries motion 4 in its research tags.
            gasResearch("GASEOUS_LIGHT", LIGHT_BOTTLE.get(), 0, -3,
                    new AspectList().add(Aspect.LIGHT, 2).add(Aspect.AIR, 1), "NITOR", false);
            gasResearch("GASEOUS_SHADOW", SHADOW_BOTTLE.get(), -1, -5,
                    new AspectList().add(Aspect.DARKNESS, 2).add(Aspect.AIR, 1).add(Aspect.MOTION, 4),
                    "GASEOUS_LIGHT", true);
            // The input phial is looked up by id "tc4modern:phial" in the item registry when this
            // runs; the cost is light 16, air 10 and motion 8.
            CRUCIBLE_RECIPES.put("GASEOUS_LIGHT", new thaumcraft.api.crafting.CrucibleRecipe("GASEOUS_LIGHT",
                    new ItemStack(LIGHT_BOTTLE.get()),
                    Ingredient.of(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                            ResourceLocation.fromNamespaceAndPath("tc4modern", "phial"))),
                    new AspectList().add(Aspect.LIGHT, 16).add(Aspect.AIR, 10).add(Aspect.MOTION, 8)));
            // Same phial input as gaseous light, with darkness 16 in place of light 16 and the
            // same air and motion amounts.
            CRUCIBLE_RECIPES.put("GASEOUS_SHADOW", new thaumcraft.api.crafting.CrucibleRecipe("GASEOUS_SHADOW",
                    new ItemStack(SHADOW_BOTTLE.get()),
                    Ingredient.of(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                            ResourceLocation.fromNamespaceAndPath("tc4modern", "phial"))),
                    new AspectList().add(Aspect.DARKNESS, 16).add(Aspect.AIR, 10).add(Aspect.MOTION, 8)));
            // Bright nitor is hidden and depends on gaseous light; its crucible recipe is added
            // below under the same key.
            gasResearch("BRIGHT_NITOR", BRIGHT_NITOR.get(), 1, -5,
                    new AspectList().add(Aspect.LIGHT, 2).add(Aspect.FIRE, 1).add(Aspect.ENERGY, 1)
                            .add(Aspect.AIR, 1), "GASEOUS_LIGHT", true);
            // gasResearch returns nothing, so the entry is fetched again by key to mark it
            // concealed; this only works once gasResearch has registered it.
            ResearchCategories.getResearch("BRIGHT_NITOR").setConcealed();
            // Gas remover research at (-2, -7) with complexity 0, a round icon and parent
            // GASEOUS_SHADOW; its arcane page shows the recipe that registerGasRemoverRecipe adds.
            new ResearchItem("GAS_REMOVER", "THAUMICTINKERER",
                    new AspectList().add(Aspect.DARKNESS, 2).add(Aspect.LIGHT, 2), -2, -7, 0,
                    new ItemStack(GAS_REMOVER.get())) {
                @Override public String getName() { return Component.translatable("ttresearch.name.GAS_REMOVER").getString(); }
                @Override public String getText() { return Component.translatable("ttresearch.lore.GAS_REMOVER").getString(); }
            }.setRound().setParents("GASEOUS_SHADOW")
                    .setPages(new ResearchPage("ttresearch.page.GAS_REMOVER.0"), arcanePage("GAS_REMOVER"))
                    .registerResearchItem();
            // Bright nitor is crafted from tc4modern's nitor with energy 25, light 25, air 10 and
            // fire 10.
            CRUCIBLE_RECIPES.put("BRIGHT_NITOR", new thaumcraft.api.crafting.CrucibleRecipe("BRIGHT_NITOR",
                    new ItemStack(BRIGHT_NITOR.get()),
                    Ingredient.of(TC4Modern.NITOR.get()),
                    new AspectList().add(Aspect.ENERGY, 25).add(Aspect.LIGHT, 25).add(Aspect.AIR, 10)
                            .add(Aspect.FIRE, 10)));
            registerGasRemoverRecipe();
            // Each feature class registers its own research and recipes; the ComputerCraft and
            // Kami parts run only under the same conditions used in itemEntries.
            InfusedFireResearch.register();
            InfusedSeedRecipes.register();
            InfusedPotionResearch.register();
            if (ModList.get().isLoaded("computercraft")) ComputerCraftCompat.research();
            if (KamiStartupConfig.enabled()) KamiResources.research();
            BloodSwordResearch.register();
            SummonResearch.register();
            LocomotiveResearch.register();
            AnimationTabletResearch.register();
            ShareTomeResearch.register();
            TransvectorResearch.register();
            DislocatorResearch.register();
            XPTalismanResearch.register();
            FunnelResearch.register();
            PlatformResearch.register();
            RevealingHelmResearch.register();
            RepairerResearch.register();
            EnchanterResearch.register();
            MovementEnchantmentResearch.register();
            FocusResearch.register();
            MagnetResearch.register();
            // Complexity 3, secondary, with visible parent DARK_QUARTZ and hidden parent INFUSION;
            // pages are attached separately because the infusion page is built by hand.
            ResearchItem cleansing = new ResearchItem("CLEANSING_TALISMAN", "THAUMICTINKERER",
                    new AspectList().add(Aspect.HEAL, 2).add(Aspect.ORDER, 1).add(Aspect.POISON, 1),
                    -3, 4, 3, new ItemStack(CLEANSING_TALISMAN.get())) {
                @Override public String getName() { return Component.translatable("ttresearch.name.CLEANSING_TALISMAN").getString(); }
                @Override public String getText() { return Component.translatable("ttresearch.lore.CLEANSING_TALISMAN").getString(); }
            }.setSecondary().setParents("DARK_QUARTZ").setParentsHidden("INFUSION");
            // No helper exists for infusion pages, so this one is built inline the same way as
            // arcanePage and cruciblePage.
            ResearchPage infusionPage = new ResearchPage("");
            infusionPage.type = ResearchPage.PageType.INFUSION_CRAFTING;
            infusionPage.recipeKey = "CLEANSING_TALISMAN";
            cleansing.setPages(new ResearchPage("ttresearch.page.CLEANSING_TALISMAN.0"), infusionPage)
                    .registerResearchItem();
            // Output, central item and components are all suppliers, so items are resolved when
            // the recipe is read; the central item is an ender pearl surrounded by four dark
            // quartz, a ghast tear and nitor.
            INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe("CLEANSING_TALISMAN", "CLEANSING_TALISMAN",
                    CLEANSING_TALISMAN::get, 5, new AspectList().add(Aspect.HEAL, 10).add(Aspect.TOOL, 10)
                    .add(Aspect.MAN, 20).add(Aspect.LIFE, 10), () -> Items.ENDER_PEARL,
                    java.util.List.of(() -> DARK_QUARTZ.get(), () -> DARK_QUARTZ.get(), () -> DARK_QUARTZ.get(),
                            () -> DARK_QUARTZ.get(), () -> Items.GHAST_TEAR, TC4Modern.NITOR::get)));
            // Centred on tc4modern's scribing tools, with the first entry of the SHARDS list, a
            // jar item and quicksilver as components.
            INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe("INFUSED_INKWELL", "INFUSED_INKWELL",
                    INFUSED_INKWELL::get, 2, new AspectList().add(Aspect.VOID, 8).add(Aspect.DARKNESS, 8),
                    TC4Modern.SCRIBING_TOOLS::get, java.util.List.of(() -> TC4Modern.SHARDS.get(0).get(),
                    () -> dev.dalmetec.tc4modern.EssentiaDevices.JAR.get().asItem(),
                    dev.dalmetec.tc4modern.AlchemyContent.QUICKSILVER::get)));
            // Spell cloth is crafted from tc4modern's enchanted fabric with magic 10, entropy 6
            // and exchange 4.
            CRUCIBLE_RECIPES.put("SPELL_CLOTH", new thaumcraft.api.crafting.CrucibleRecipe("SPELL_CLOTH",
                    new ItemStack(SPELL_CLOTH.get()),
                    Ingredient.of(TC4Modern.ENCHANTED_FABRIC.get()),
                    new AspectList().add(Aspect.MAGIC, 10).add(Aspect.ENTROPY, 6).add(Aspect.EXCHANGE, 4)));
            // The Kami feature classes were initialised unconditionally in the constructor, but
            // their research and recipes are added only when KamiStartupConfig is enabled.
            if (KamiStartupConfig.enabled()) {
                RecallFocus.research();
                WarpGateBlock.research();
                SkyPearl.recipe();
                ShadowbeamFocus.research();
                XPDrainFocus.research();
                PlacementMirror.research();
                BlockTalisman.research();
                CatAmulet.research();
                IchorPouch.research();
                KamiWands.register();
                IchorResearch.register();
                KamiMaterialResearch.register();
                KamiTools.register();
                AwakenedPick.research();
                AwakenedShovel.research();
                AwakenedAxe.research();
                AwakenedSword.research();
                Protoclay.research();
                KamiArmor.research();
                AwakenedHelm.research();
                AwakenedChest.research();
                AwakenedLegs.research();
                AwakenedBoots.research();
            }
        });
    }
}
