/*
 * Runs a self-check of the mod's content at server start, but only when JVM system properties turn
 * it on, and throws an IllegalStateException at the first expectation that fails. register reads
 * each flag and adds the matching listener to the NeoForge event bus. run fires on
 * ServerStartedEvent. It checks research and recipe registration and checks that
 * ComputerCraft-only content is absent when that mod is not loaded. It then calls a long chain of
 * other audit classes. Last, it tests blocks and items directly in the overworld at fixed high
 * positions: placement and drops, gas spread, the gas cleaner's bounds, carried nitor light, the
 * cleansing talisman and the spell cloth recipe.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.CrucibleRecipes;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WarpEffects;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.research.ResearchCategories;

final class PortAudit {

    /**
     * Boolean.getBoolean is true only when the named system property equals "true", ignoring case,
     * as in -Dttinkerer.portAudit=true. The flags are independent, so any mix of audits can be on
     * at once. addListener works out which event each listener gets from the parameter type of its
     * method reference. Listeners added after an event has fired never see it, so this must run
     * before the server starts.
     */
    static void register() {
        if (Boolean.getBoolean("ttinkerer.ccLuaAudit")) {
            // This audit is registered through its own method, not as an event listener here.
            ComputerCraftLuaAudit.register();
        }
        if (Boolean.getBoolean("ttinkerer.kamiStartupAudit")) {
            NeoForge.EVENT_BUS.addListener(KamiStartupAudit::run);
        }
        if (Boolean.getBoolean("ttinkerer.bedrockConfigAudit")) {
            NeoForge.EVENT_BUS.addListener(BedrockDisabledAudit::run);
        }
        if (Boolean.getBoolean("ttinkerer.mirrorsConfigAudit")) {
            NeoForge.EVENT_BUS.addListener(MirrorsDisabledAudit::run);
        }
        if (Boolean.getBoolean("ttinkerer.flightConfigAudit")) {
            NeoForge.EVENT_BUS.addListener(FlightDisabledAudit::run);
        }
        if (Boolean.getBoolean("ttinkerer.fireConfigAudit")) {
            NeoForge.EVENT_BUS.addListener(FireDisabledAudit::run);
        }
        if (Boolean.getBoolean("ttinkerer.portAudit")) {
            // These two helpers are set up at registration time, before the server starts, and are
            // run again later in run(). They are enabled by the same flag as run, so only under
            // portAudit.
            AdvancedMiningHookAudit.init();
            ProtoclayAudit.init();
            NeoForge.EVENT_BUS.addListener(PortAudit::run);
        }
    }

    /**
     * Reports nothing on success. On failure it throws, so the first broken check stops every
     * check after it. The label names the check, for example "TT PORT AUDIT FAILED: recipe
     * dark_quartz_slab".
     */
    private static void require(boolean value, String label) {
        if (!value) throw new IllegalStateException("TT PORT AUDIT FAILED: " + label);
    }

    private static void run(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // getResearch returns null for an unknown key. The first lookup shows the base research
        // survived the addon's additions, and the second shows the addon's own entry exists.
        require(ResearchCategories.getResearch("BASICTHAUMATURGY") != null, "base research retained");
        require(ResearchCategories.getResearch("DARK_QUARTZ") != null, "addon research registered");
        // Seven recipe ids in the ttinkerer namespace must resolve in the recipe manager. byKey
        // gives an Optional, so a missing id fails the check instead of throwing here.
        for (String key : new String[]{"dark_quartz_coal", "dark_quartz_charcoal", "dark_quartz_block", "dark_quartz_pillar", "chiseled_dark_quartz", "dark_quartz_slab", "dark_quartz_stairs"}) {
            require(server.getRecipeManager().byKey(ResourceLocation.fromNamespaceAndPath("ttinkerer", key)).isPresent(), "recipe " + key);
        }

        // The overworld serves as a scratch world for the in-world checks below. The positions sit
        // around y 200 to 231 near the origin, and most fixtures are removed again afterwards.
        ServerLevel level = server.overworld();
        // Without ComputerCraft, neither the golem connector nor the aspect analyzer may show up
        // in any of the checked registries or in research. Any single hit fails the audit.
        if (!net.neoforged.fml.ModList.get().isLoaded("computercraft")) {
            net.minecraft.resources.ResourceLocation golem = net.minecraft.resources.ResourceLocation.parse("ttinkerer:golem_connector");
            if (net.minecraft.core.registries.BuiltInRegistries.BLOCK.containsKey(golem)
                    || net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(golem)
                    || net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(golem)
                    || thaumcraft.api.research.ResearchCategories.getResearch("GOLEM_CONNECTOR") != null) {
                throw new IllegalStateException("Golem connector registered without CC");
            }
            net.minecraft.resources.ResourceLocation analyzer = net.minecraft.resources.ResourceLocation.parse("ttinkerer:aspect_analyzer");
            if (net.minecraft.core.registries.BuiltInRegistries.BLOCK.containsKey(analyzer)
                    || net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(analyzer)
                    || net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(analyzer)
                    || net.minecraft.core.registries.BuiltInRegistries.MENU.containsKey(analyzer)
                    || thaumcraft.api.research.ResearchCategories.getResearch("ASPECT_ANALYZER") != null) {
                throw new IllegalStateException("CC analyzer registered without CC");
            }
        }
        // The PERIPHERALS research is checked on its own, with its own message.
        if (!net.neoforged.fml.ModList.get().isLoaded("computercraft")
                && ResearchCategories.getResearch("PERIPHERALS") != null) {
            throw new IllegalStateException("CC research registered without CC");
        }
        // Integration audits run only when the mod they need is loaded.
        if (net.neoforged.fml.ModList.get().isLoaded("ae2")) AE2MovableAudit.run(server);
        if (net.neoforged.fml.ModList.get().isLoaded("computercraft")) {
            ComputerCraftCompat.audit(server);
        }
        // The delegated audits run in this fixed order. Each one gets the server, the overworld or
        // nothing, as its signature needs. An exception from any of them skips everything after
        // it, including the in-world checks below.
        DeviceTooltipAudit.run(server);
        IchorSwordBlockingAudit.run(server);
        RecallFocusAudit.run(server);
        WarpGateAudit.run(server);
        SkyPearlDataAudit.run(server);
        ShadowbeamPathAudit.run(server);
        XPDrainFocusAudit.run(server);
        PlacementMirrorAudit.run(server);
        BlockTalismanAudit.run(server);
        CatAmuletAudit.run(server);
        IchorPouchAudit.run(server);
        BedrockGenerationAudit.run(server);
        BedrockPortalAudit.run(server);
        KamiResourcesAudit.run(server);
        IchorAudit.run();
        KamiMaterialAudit.run();
        KamiWandAudit.run(server);
        KamiToolsAudit.run(server);
        AdvancedToolModesAudit.run(server);
        AdvancedToolMiningAudit.run(server);
        // This is the run step for the helper set up in register.
        AdvancedMiningHookAudit.run(server);
        AwakenedPickAudit.run(server);
        AwakenedShovelAudit.run(server);
        AwakenedAxeAudit.run(server);
        AwakenedSwordAudit.run(server);
        // This is the run step for the other helper set up in register.
        ProtoclayAudit.run(server);
        KamiArmorAudit.run(server);
        AwakenedHelmAudit.run(server);
        AwakenedChestAudit.run(server);
        AwakenedLegsAudit.run(server);
        AwakenedBootsAudit.run(server);
        InfusedFireTransformationsAudit.run();
        OrderFireAudit.run(level);
        InfusedFireAudit.run(level);
        InfusedFireSmokeAudit.run(level);
        InfusedSeedDataAudit.run(level);
        InfusedCropProcessAudit.run();
        InfusedSoilDataAudit.run();
        InfusedFarmlandAudit.run(level);
        InfusedGrainAudit.run(level);
        InfusedSeedsAudit.run(level);
        InfusedCropHarvestAudit.run();
        InfusedGrainItemAudit.run();
        InfusedCropLootAudit.run(level);
        CropOreTagsAudit.run();
        InfusedHarvestWorldAudit.run(level);
        InfusedCropReloadAudit.run(level);
        InfusedSeedRecipesAudit.run();
        InfusedPotionResearchAudit.run();
        InfusedPotionDrinkAudit.run(level);
        ImbuedWaterAudit.run(level);
        ImbuedCombatAudit.run(level);
        ForcefieldAudit.run(level);
        EnchanterCostsAudit.run();
        EnchanterStructureAudit.run(level);
        EnchanterSelectionAudit.run(level);
        EnchanterProcessAudit.run(level);
        EnchanterMenuAudit.run(level);
        EnchanterLifecycleAudit.run(level);
        MovementEnchantmentAudit.run(level);
        ToolEnchantmentAudit.run(level);
        QuickDrawAudit.run(level);
        VampirismAudit.run(level);
        StrikeEnchantmentAudit.run(level);
        CriticalEnchantmentAudit.run(level);
        HarvestSpeedAudit.run(level);
        FallCombatAudit.run(level);
        EnchanterAddonCatalogAudit.run(level);
        RevealingHelmAudit.run(level);
        PlatformAudit.run(level);
        TransvectorAudit.run(level);
        XPTalismanAudit.run(level);
        FunnelAudit.run(level);
        FunnelInteractionAudit.run(level);
        ReturnedItemModesAudit.run(level);
        RepairerAudit.run(level);
        FocusAudit.run(level);
        MagnetAudit.run(level);
        DislocatorAudit.run(level);
        ShareTomeAudit.run(level);
        BloodSwordAudit.run(level);
        SummonAudit.run(level);
        LocomotiveAudit.run(level);
        AnimationTabletAudit.run(level);

        // One slot is reused for every registered block.
        BlockPos pos = new BlockPos(0, 200, 0);
        for (DeferredHolder<Block, ? extends Block> entry : ThaumicTinkererModern.blockEntries().toList()) {
            // These block types are left out of the generic place-and-drop check. Gas and nitor
            // light get their own tests further down.
            if (entry.get() instanceof ForcefieldBlock) continue;
            if (entry.get() instanceof InfusedGrainBlock) continue;
            if (entry.get() instanceof InfusedFireBlock) continue;
            if (entry.get() instanceof GasBlock) continue;
            if (entry.get() instanceof NitorLightBlock) continue;
            // The slot is cleared first so the block from the previous pass cannot affect this
            // placement.
            level.removeBlock(pos, false);
            BlockState state = entry.get().defaultBlockState();
            // Flag 3 updates neighbours and notifies clients. setBlock returns false when the
            // state could not be set or was already present.
            require(level.setBlock(pos, state, 3), "place " + entry.getId());
            require(level.getBlockState(pos).is(entry.get()), "read placed " + entry.getId());
            // A block that needs the correct tool for drops must count a netherite pickaxe as
            // correct. Blocks that don't need a tool pass outright.
            require(!state.requiresCorrectToolForDrops()
                    || new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.NETHERITE_PICKAXE).isCorrectToolForDrops(state),
                    "harvest tool " + entry.getId());
            // Drops are computed from the loot table with no block entity, no breaking entity and
            // no tool.
            List<ItemStack> drops = Block.getDrops(state, level, pos, null);
            // The bedrock portal must drop nothing and have no item form, since asItem gives AIR.
            // It skips the single-drop rule.
            if (entry.get() instanceof BedrockPortal) {
                require(drops.isEmpty() && entry.get().asItem() == net.minecraft.world.item.Items.AIR, "portal has no item/drop");
                continue;
            }
            // Every other block must drop exactly one of its own item. Infused farmland is the
            // exception and must drop one dirt.
            require(drops.size() == 1 && drops.getFirst().is(entry.get() instanceof InfusedFarmlandBlock
                            ? net.minecraft.world.item.Items.DIRT : entry.get().asItem())
                    && drops.getFirst().getCount() == 1, "single drop " + entry.getId());
        }

        // The default slab state is not the double one, so the state is built with setValue. Its
        // loot must be a single stack of two. The item type is not checked.
        BlockState doubleSlab = ThaumicTinkererModern.SLAB.get().defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE);
        List<ItemStack> drops = Block.getDrops(doubleSlab, level, pos, null);
        require(drops.size() == 1 && drops.getFirst().getCount() == 2, "double slab drops two");

        level.removeBlock(pos, false);

        // Gas block: propagation, depletion, obstruction, and shadow light.
        BlockPos gasPos = new BlockPos(8, 210, 8);
        BlockPos obstacle = gasPos.east();
        level.setBlock(obstacle, Blocks.STONE.defaultBlockState(), 3);
        GasBlock gas = ThaumicTinkererModern.LIGHT_GAS.get();
        // The source starts at power 4. Flag 2 notifies clients but does not update neighbours, so
        // the tick below is driven by hand rather than scheduled.
        BlockState initial = gas.defaultBlockState().setValue(GasBlock.POWER, 4);
        level.setBlock(gasPos, initial, 2);
        gas.tick(initial, level, gasPos, level.random);
        // Traced expectation: after one tick the source drops to 0, the west neighbour becomes gas
        // with power 3 (4 minus 1), and the stone to the east stays stone.
        require(level.getBlockState(gasPos).getValue(GasBlock.POWER) == 0, "gas source spent");
        require(level.getBlockState(gasPos.west()).is(gas)
                        && level.getBlockState(gasPos.west()).getValue(GasBlock.POWER) == 3,
                "gas propagation decrements power");
        require(level.getBlockState(obstacle).is(Blocks.STONE), "gas respects solid obstacles");
        // Shadow gas must block all 15 light levels, while light gas must emit 12.
        require(ThaumicTinkererModern.SHADOW_GAS.get()
                        .defaultBlockState().getLightBlock(level, gasPos) == 15,
                "shadow blocks light");
        require(gas.defaultBlockState().getLightEmission() == 12, "gas light level 12");
        require(ResearchCategories.getResearch("GASEOUS_LIGHT").parents[0].equals("NITOR"),
                "light parent nitor");
        require(ResearchCategories.getResearch("GASEOUS_SHADOW").parents[0].equals("GASEOUS_LIGHT"),
                "shadow parent light");
        // This clears the source and all six neighbours, including the stone obstacle.
        for (Direction direction : Direction.values()) {
            level.removeBlock(gasPos.relative(direction), false);
        }
        level.removeBlock(gasPos, false);

        // Gas cleaner: asymmetric bounds, solid and out-of-bounds blocks preserved.
        BlockPos cleanerOrigin = new BlockPos(8, 220, 8);
        // A 9×9×9 cube around the cleaner origin is emptied so that only the fixtures placed below
        // can be counted.
        for (BlockPos fixture : BlockPos.betweenClosed(
                cleanerOrigin.offset(-4, -4, -4),
                cleanerOrigin.offset(4, 4, 4))) {
            level.removeBlock(fixture, false);
        }
        // Gas at x−3 must be removed while gas at x+3 must stay, so the checks require the
        // cleaner's reach along x to be asymmetric. The stone above the origin must survive
        // because only gas counts.
        BlockPos inside = cleanerOrigin.offset(-3, 0, 0);
        BlockPos tooFar = cleanerOrigin.offset(3, 0, 0);
        BlockPos sameX = cleanerOrigin.above();
        level.setBlock(inside, gas.defaultBlockState(), 2);
        level.setBlock(tooFar, gas.defaultBlockState(), 2);
        level.setBlock(sameX, Blocks.STONE.defaultBlockState(), 2);
        // clear returns how many blocks it removed, and exactly one is expected here.
        int cleared = GasRemoverItem.clear(level, cleanerOrigin);
        require(cleared == 1, "gas cleaner original asymmetric six-block bounds; removed=" + cleared);
        require(level.getBlockState(tooFar).is(gas)
                        && level.getBlockState(sameX).is(Blocks.STONE),
                "cleaner preserves outside/solid blocks");
        // The inside fixture is not cleaned up here because the cleaner has already removed it.
        level.removeBlock(tooFar, false);
        level.removeBlock(sameX, false);

        // A carried bright nitor places a light above the holder that expires once orphaned.
        FakePlayer carrier = net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(level);
        // The fake player stands at (8.5, 230, 8.5). A tick of the item in slot 0, not selected,
        // must put a nitor light one block above the holder's block, at (8, 231, 8).
        carrier.setPos(8.5D, 230.0D, 8.5D);
        ThaumicTinkererModern.BRIGHT_NITOR.get()
                .inventoryTick(new ItemStack(ThaumicTinkererModern.BRIGHT_NITOR.get()),
                        level, carrier, 0, false);
        BlockPos carriedLight = new BlockPos(8, 231, 8);
        require(level.getBlockState(carriedLight).is(ThaumicTinkererModern.NITOR_LIGHT.get()),
                "carried nitor produces light");
        // The light is ticked once by hand, and that single tick must remove it.
        ThaumicTinkererModern.NITOR_LIGHT.get()
                .tick(level.getBlockState(carriedLight), level, carriedLight,
                        level.random);
        require(!level.getBlockState(carriedLight).is(ThaumicTinkererModern.NITOR_LIGHT.get()),
                "orphan nitor light expires");

        // Gas cleaner arcane recipe and research gate.
        ArcaneRecipes.Entry cleanerRecipe = ArcaneRecipes.entries().stream()
                .filter(entry -> entry.key().equals("GAS_REMOVER")).findFirst().orElseThrow();
        // Each ingredient becomes a copy of its first listed item, or EMPTY for an empty slot.
        // That gives one concrete grid that should satisfy the recipe.
        List<ItemStack> grid = cleanerRecipe.ingredients().stream()
                .map(ingredient -> ingredient.isEmpty() ? ItemStack.EMPTY : ingredient.getItems()[0].copy()).toList();
        // The same grid must fail with no research known and pass once GAS_REMOVER is known. This
        // shows that research alone decides the result.
        require(!cleanerRecipe.matches(grid, Set.of())
                        && cleanerRecipe.matches(grid, Set.of("GAS_REMOVER")),
                "cleaner arcane research gate");
        require(cleanerRecipe.cost().getAmount(Aspect.AIR) == 2
                        && cleanerRecipe.cost().getAmount(Aspect.ORDER) == 2,
                "cleaner original vis cost");

        // The fake player is reset before the talisman checks: effects cleared, tickCount set to
        // 20, and instabuild turned off.
        carrier.removeAllEffects();
        carrier.tickCount = 20;
        carrier.getAbilities().instabuild = false;
        // The same stack is used through the whole sequence, so its damage adds up: 0, then 1
        // after poison, 11 after warp, and 12 after fire.
        ItemStack worn = new ItemStack(ThaumicTinkererModern.CLEANSING_TALISMAN.get());

        // The talisman starts disabled, so a worn tick must leave the poison in place and take no
        // durability.
        carrier.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        ThaumicTinkererModern.CLEANSING_TALISMAN.get()
                .onWornTick(worn, carrier);
        require(carrier.hasEffect(MobEffects.POISON) && worn.getDamageValue() == 0,
                "disabled talisman leaves poison");

        // Toggling enables the talisman for the ticks that follow.
        CleansingTalismanItem.toggle(worn);
        ThaumicTinkererModern.CLEANSING_TALISMAN.get()
                .onWornTick(worn, carrier);
        require(!carrier.hasEffect(MobEffects.POISON) && worn.getDamageValue() == 1,
                "talisman cleanses poison costs one");

        // Sun Scorned must be removed for a cost of 10, from 1 to 11, while Warp Ward is kept.
        carrier.addEffect(new MobEffectInstance(WarpEffects.SUN_SCORNED, 200));
        carrier.addEffect(new MobEffectInstance(WarpEffects.WARP_WARD, 200));
        ThaumicTinkererModern.CLEANSING_TALISMAN.get()
                .onWornTick(worn, carrier);
        require(!carrier.hasEffect(WarpEffects.SUN_SCORNED)
                        && carrier.hasEffect(WarpEffects.WARP_WARD)
                        && worn.getDamageValue() == 11,
                "warp cleansing costs ten and preserves ward");

        // Putting out the fire costs one more point, from 11 to 12.
        carrier.igniteForSeconds(10.0F);
        ThaumicTinkererModern.CLEANSING_TALISMAN.get()
                .onWornTick(worn, carrier);
        require(!carrier.isOnFire() && worn.getDamageValue() == 12,
                "talisman extinguishes costs one");
        require(ThaumicTinkererModern.CLEANSING_TALISMAN.get()
                        .getBaubleType(worn)
                        == BaubleType.AMULET,
                "talisman baubles slot");

        // The CLEANSING_TALISMAN infusion recipe must have instability 5 and six components, with
        // an ender pearl as the central item.
        InfusionItemRecipes.Recipe talismanRecipe = InfusionItemRecipes.all().stream()
                .filter(recipe -> recipe.key().equals("CLEANSING_TALISMAN"))
                .findFirst().orElseThrow();
        require(talismanRecipe.instability() == 5
                        && talismanRecipe.components().size() == 6
                        && talismanRecipe.central().get() == Items.ENDER_PEARL,
                "original talisman infusion recipe");
        // Effects are cleared so the fake player does not carry this poison or ward into later
        // use.
        carrier.removeAllEffects();
        // These lines print only after every check above them has passed. They print in talisman,
        // nitor/cleaner, gas order, even though the checks ran in the reverse order.
        System.out.println("TT TALISMAN AUDIT: ALL PASS (toggle, poison, fire, warp cost/ward, Baubles slot, infusion recipe)");

        System.out.println("TT NITOR/CLEANER AUDIT: ALL PASS (carried light/expiry, bounded removal, solid blocks preserved, arcane gate/cost)");

        System.out.println("TT GAS AUDIT: ALL PASS (bounded propagation, obstacle, light/shadow, research parents)");

        // Spell cloth strips only enchantments, keeps damage and name, and uses its own durability.
        ItemStack clothStack = new ItemStack(ThaumicTinkererModern.SPELL_CLOTH.get());
        // The pickaxe carries damage 123, a custom name and Efficiency III, so the result can show
        // which components survive.
        ItemStack original = new ItemStack(Items.DIAMOND_PICKAXE);
        original.setDamageValue(123);
        original.set(DataComponents.CUSTOM_NAME, Component.literal("preserve-me"));
        // Enchantments are data-driven registry entries, so they are looked up through the
        // server's registry access.
        HolderLookup.RegistryLookup<Enchantment> enchantments =
                server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        original.enchant(enchantments.getOrThrow(Enchantments.EFFICIENCY), 3);

        SpellClothRecipe spellCloth = new SpellClothRecipe(CraftingBookCategory.MISC);
        // The grid is 2 wide and 1 high: cloth in the first slot and the tool in the second.
        CraftingInput two = CraftingInput.of(2, 1, List.of(clothStack, original));
        require(spellCloth.matches(two, level), "cloth matches enchanted tool");
        // The result must lose its enchantments but keep both the damage and the custom name.
        ItemStack dissolved = spellCloth.assemble(two, server.registryAccess());
        require(!dissolved.isEnchanted() && dissolved.getDamageValue() == 123
                        && dissolved.getHoverName().getString().equals("preserve-me"),
                "cloth strips only enchantments");
        // assemble must leave the input stacks untouched. The tool is still enchanted and the
        // cloth still has damage 0.
        require(original.isEnchanted() && clothStack.getDamageValue() == 0,
                "input stacks not mutated");
        // The first remaining item is the cloth, returned with one more point of damage.
        require(spellCloth.getRemainingItems(two).getFirst().getDamageValue() == 1,
                "cloth uses one durability");
        // At damage 34, the next use must use up the cloth, leaving that slot empty.
        clothStack.setDamageValue(34);
        require(spellCloth.getRemainingItems(two).getFirst().isEmpty(),
                "cloth breaks on final use");
        // A third, unrelated item in the grid must make the recipe stop matching.
        CraftingInput three = CraftingInput.of(3, 1, List.of(clothStack, original, new ItemStack(Items.DIRT)));
        require(!spellCloth.matches(three, level), "extra input rejected");

        // The SPELL_CLOTH crucible recipe must cost 10 magic.
        CrucibleRecipe crucibleCloth = CrucibleRecipes.byKey().get("SPELL_CLOTH");
        require(crucibleCloth != null && crucibleCloth.aspects.getAmount(Aspect.MAGIC) == 10,
                "original cloth crucible cost");
        // Even with exactly the right aspects and the enchanted fabric catalyst, an empty research
        // set must give no match.
        require(CrucibleRecipe.findMatching(List.of(crucibleCloth), Set.of(), crucibleCloth.aspects,
                new ItemStack(TC4Modern.ENCHANTED_FABRIC.get())) == null,
                "cloth research gate");

        System.out.println("TT SPELL CLOTH AUDIT: ALL PASS (components conserved, durability, invalid input, crucible research gate)");
        // Reaching this line means every check in run passed.
        System.out.println("TT PORT AUDIT: ALL PASS (base/addon research, seven recipes, five blocks/drops, double slab)");
    }
}
