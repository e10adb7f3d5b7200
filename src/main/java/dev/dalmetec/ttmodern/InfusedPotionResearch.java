/*
 * Builds and registers one research entry plus four crucible recipes that turn each primal grain
 * into its potion. The entry's name and text come from translation keys. It stays concealed behind
 * a hidden INFUSION parent and gains six visible parents only when the fire config is on. Its
 * pages are six text pages, then one infusion page, then one crucible page per recipe, each
 * pointing at a recipe key.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

/** Registers the concealed infused potions research and its four primal crucible potion recipes. */
final class InfusedPotionResearch {
	static void register() {
		var research = new ResearchItem("INFUSED_POTIONS", "THAUMICTINKERER",
				new AspectList().add(Aspect.WATER, 5).add(Aspect.ENTROPY, 5), 7, -5, 2,
				InfusedSeedsItem.stack(Aspect.FIRE)) {
			@Override public String getName() { return Component.translatable("ttresearch.name.INFUSED_POTIONS").getString(); }
			public String getText() { return Component.translatable("ttresearch.lore.INFUSED_POTIONS").getString(); }
		}.setParentsHidden(new String[]{"INFUSION"}).setConcealed();
		// The six FIRE_ parents are set only when fire research is enabled; otherwise the hidden
		// INFUSION parent is the only one.
		if (TinkererConfig.fireEnabled()) {
			research.setParents(new String[]{"FIRE_PERDITIO", "FIRE_ORDO", "FIRE_IGNIS",
					"FIRE_TERRA", "FIRE_AER", "FIRE_AQUA"});
		}
		var pages = new ArrayList<ResearchPage>();
		for (int i = 0; i < 6; i++) pages.add(new ResearchPage("ttresearch.page.INFUSED_POTIONS." + i));
		pages.add(page("INFUSED_POTIONS", ResearchPage.PageType.INFUSION_CRAFTING));

		// grains, output and primals share the same index order. Recipe i takes grain i plus AURA
		// 5 and primal i 5 and yields potion i. For example, i = 1 turns the fire grain into the
		// fire potion under key INFUSED_POTIONSPOT1.
		var grains = new Item[]{ThaumicTinkererModern.INFUSED_GRAIN_AIR.get(),
				ThaumicTinkererModern.INFUSED_GRAIN_FIRE.get(), ThaumicTinkererModern.INFUSED_GRAIN_EARTH.get(),
				ThaumicTinkererModern.INFUSED_GRAIN_WATER.get()};
		var output = new Item[]{InfusedPotions.POTION_AIR.get(), InfusedPotions.POTION_FIRE.get(),
				InfusedPotions.POTION_EARTH.get(), InfusedPotions.POTION_WATER.get()};
		var primals = new Aspect[]{Aspect.AIR, Aspect.FIRE, Aspect.EARTH, Aspect.WATER};
		for (int i = 0; i < 4; i++) {
			var key = "INFUSED_POTIONSPOT" + i;
			ThaumicTinkererModern.CRUCIBLE_RECIPES.put(key, new CrucibleRecipe("INFUSED_POTIONS",
					new ItemStack(output[i]), Ingredient.of(grains[i]),
					new AspectList().add(Aspect.AURA, 5).add(primals[i], 5)));
			pages.add(page(key, ResearchPage.PageType.CRUCIBLE_CRAFTING));
		}
		research.setPages(pages.toArray(ResearchPage[]::new)).registerResearchItem();
	}

	/**
	 * Recipe page with empty text that displays the recipe registered under key, using the given
	 * page type.
	 */
	private static ResearchPage page(String key, ResearchPage.PageType type) {
		var page = new ResearchPage("");
		page.recipeKey = key;
		page.type = type;
		return page;
	}
}
