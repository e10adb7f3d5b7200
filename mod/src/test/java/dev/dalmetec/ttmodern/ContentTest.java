/*
 * Checks the addon's registered content on the shared server from Jobs: creative tab entries,
 * research registration, two crafting recipes, the KAMI defaults, and the gas and light items in
 * the world. Recipe tests build a CraftingInput, match it through the server recipe manager and
 * assemble the result. World tests stand a fresh player on stone at their own coordinates and act
 * through its game mode or a server tick. Methods that only read static state call Jobs.server()
 * first so the mod is booted.
 */
package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import thaumcraft.api.research.ResearchCategories;

/** Creative tab, research book, dark quartz, spell cloth, KAMI switch, gas and light. */
class ContentTest {
    @Test
    void creativeTabListsEveryAddonItem() {
        Jobs.server();
        List<ItemStack> contents = TinkererCreativeTab.contents();
        assertTrue(contents.stream().anyMatch(s -> s.is(ThaumicTinkererModern.SPELL_CLOTH.get())));
        assertTrue(contents.stream().anyMatch(s -> s.is(ThaumicTinkererModern.ENCHANTER.get().asItem())));
        // The inkwell must not be listed in the tab.
        assertTrue(contents.stream().noneMatch(s -> s.is(ThaumicTinkererModern.INFUSED_INKWELL.get())));
    }

    @Test
    void researchCategoryHoldsAddonResearch() {
        Jobs.server();
        assertTrue(ResearchCategories.getResearchList("THAUMICTINKERER").research.containsKey("DARK_QUARTZ"));
        assertTrue(ResearchCategories.getResearch("ENCHANTER").getPages().length > 0);
    }

    @Test
    void darkQuartzCraftsIntoBlocks() {
        Level level = Jobs.level();
        ItemStack quartz = new ItemStack(ThaumicTinkererModern.DARK_QUARTZ.get());
        // Four dark quartz fill the whole 2 by 2 grid.
        CraftingInput grid = CraftingInput.of(2, 2, List.of(quartz, quartz, quartz, quartz));
        // orElseThrow fails the test when no crafting recipe matches the grid, and assemble builds
        // the output from it.
        ItemStack result = Jobs.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).orElseThrow()
                .value().assemble(grid, level.registryAccess());
        assertEquals("ttinkerer:dark_quartz_block", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(result.getItem()).toString());
    }

    @Test
    void spellClothStripsEnchantmentsInTheCraftingGrid() {
        Level level = Jobs.level();
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        // Efficiency III is applied through the enchantment registry lookup, since enchantments
        // are data-driven holders.
        pick.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), 3);
        // The grid is 2 wide and 1 high, with the cloth on the left and the enchanted pick on the
        // right.
        CraftingInput grid = CraftingInput.of(2, 1, List.of(new ItemStack(ThaumicTinkererModern.SPELL_CLOTH.get()), pick));
        ItemStack result = Jobs.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).orElseThrow()
                .value().assemble(grid, level.registryAccess());
        // The output is the same tool with its enchantments removed, not the cloth.
        assertTrue(result.is(Items.DIAMOND_PICKAXE) && !result.isEnchanted());
    }

    @Test
    void kamiTierAndItsDataAreOnByDefault() {
        Jobs.server();
        // Three separate signs of the default-on tier are checked: the startup flag, a tier recipe
        // looked up by key, and a loaded level for the bedrock dimension.
        assertTrue(KamiStartupConfig.enabled());
        assertTrue(Jobs.server().getRecipeManager().byKey(ResourceLocation.fromNamespaceAndPath("ttinkerer", "ichorium_nuggets")).isPresent());
        assertTrue(Jobs.server().getLevel(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("ttinkerer", "bedrock"))) != null);
    }

    @Test
    void gasBottleFillsTheSpaceAndTheRemoverClearsIt() {
        BlockPos at = new BlockPos(40, 200, 40);
        ServerPlayer player = Jobs.player(at);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThaumicTinkererModern.LIGHT_BOTTLE.get()));
        // useItem is used rather than useItemOn because the bottle is used in the air; the gas
        // should fill at.above(), the block at the player's head.
        player.gameMode.useItem(player, Jobs.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(Jobs.level().getBlockState(at.above()).is(ThaumicTinkererModern.LIGHT_GAS.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThaumicTinkererModern.GAS_REMOVER.get()));
        // The remover is then used in the air from the same spot.
        player.gameMode.useItem(player, Jobs.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(Jobs.level().getBlockState(at.above()).isAir());
    }

    @Test
    void carriedBrightNitorLightsTheAirAboveItsHolder() {
        BlockPos at = new BlockPos(44, 200, 40);
        ServerPlayer player = Jobs.player(at);
        player.getInventory().add(new ItemStack(ThaumicTinkererModern.BRIGHT_NITOR.get()));
        // One server tick with the nitor anywhere in the inventory must be enough for the light to
        // appear.
        Jobs.server().tickServer(() -> true);
        assertTrue(Jobs.level().getBlockState(at.above()).is(ThaumicTinkererModern.NITOR_LIGHT.get()));
        // The stone that Jobs.player laid under the feet is still stone after the tick.
        assertTrue(Jobs.level().getBlockState(at.below()).is(Blocks.STONE));
    }
}
