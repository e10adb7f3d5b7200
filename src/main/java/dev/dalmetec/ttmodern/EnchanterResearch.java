/*
 * Adds the enchanter to the research tree and its infusion recipe. The research entry sits under
 * SPELL_CLOTH, with INFUSION as a hidden parent. It has three text pages and a final infusion page
 * that points at the recipe key ENCHANTER. The recipe registered under that key turns an
 * enchanting table into the enchanter block using the listed aspects and eight surrounding
 * components.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class EnchanterResearch {
    static void register() {
        // This page has no text of its own; its type and recipe key make it show the ENCHANTER
        // infusion recipe.
        ResearchPage enchanter = new ResearchPage("");
        enchanter.type = ResearchPage.PageType.INFUSION_CRAFTING;
        enchanter.recipeKey = "ENCHANTER";
        new ResearchItem("ENCHANTER", "THAUMICTINKERER", new AspectList().add(Aspect.MAGIC, 2).add(Aspect.AURA, 1).add(Aspect.ELDRITCH, 1).add(Aspect.DARKNESS, 1).add(Aspect.MIND, 1), 5, 4, 5, new ItemStack((ItemLike) ThaumicTinkererModern.ENCHANTER.get())) {
            // Name and lore are translated at each call, not stored when the entry is registered.
            @Override public String getName() { return Component.translatable("ttresearch.name.ENCHANTER").getString(); }
            @Override public String getText() { return Component.translatable("ttresearch.lore.ENCHANTER").getString(); }
        }.setParents("SPELL_CLOTH").setParentsHidden("INFUSION").setPages(
                new ResearchPage("ttresearch.page.ENCHANTER.0"), new ResearchPage("ttresearch.page.ENCHANTER.1"),
                new ResearchPage("ttresearch.page.ENCHANTER.2"), enchanter).registerResearchItem();
        // One shared supplier is used for all five obsidian tile slots, so the item is looked up
        // only when the recipe resolves it.
        Supplier<Item> tile = () -> FocusResearch.item("obsidian_tile");
        // The components are five obsidian tiles, two thaumium and one spell cloth around a
        // central enchanting table, and every item is passed as a supplier.
        ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe("ENCHANTER", "ENCHANTER", () -> ThaumicTinkererModern.ENCHANTER.get().asItem(), 15,
                new AspectList().add(Aspect.MAGIC, 50).add(Aspect.ENERGY, 20).add(Aspect.ELDRITCH, 20).add(Aspect.VOID, 20).add(Aspect.MIND, 10), () -> Items.ENCHANTING_TABLE,
                List.of(tile, tile, tile, tile, tile, TC4Modern.THAUMIUM::get, TC4Modern.THAUMIUM::get, () -> ThaumicTinkererModern.SPELL_CLOTH.get())));
    }
}
