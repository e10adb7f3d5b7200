/*
 * Checks at runtime that the INFUSED_POTIONS research entry and its four crucible potion recipes
 * hold fixed expected values, throwing IllegalStateException at the first mismatch and printing a
 * pass line otherwise. It reads the entry from ResearchCategories for its position, flags,
 * aspects, prerequisites, icon and page layout. It then pairs each crucible page with a recipe
 * from CrucibleRecipes.byKey(). It checks each recipe's cost, catalyst, output and research gate
 * against the grain, potion and aspect arrays, which share one index.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.CrucibleRecipes;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

// Audit for the restored research. It checks the position/prerequisites, icon,
// page order, and each crucible recipe.
final class InfusedPotionResearchAudit {
   /**
    * Shared assertion helper; the label names the failed property in the exception message.
    */
   private static void check(boolean ok, String label) {
      if (!ok) throw new IllegalStateException("TT potion research: " + label);
   }

   static void run() {
      ResearchItem entry = ResearchCategories.getResearch("INFUSED_POTIONS");
      // The null test runs first, so a missing entry fails here and the later field reads never
      // see null.
      check(entry != null && entry.displayColumn == 7 && entry.displayRow == -5 && entry.getComplexity() == 2
            && entry.isConcealed() && !entry.isSecondary(), "original research position/flags");
      // Exactly two aspects are allowed, 5 WATER and 5 ENTROPY; a third aspect would fail the size
      // test.
      check(entry.tags.size() == 2 && entry.tags.getAmount(Aspect.WATER) == 5
            && entry.tags.getAmount(Aspect.ENTROPY) == 5, "original research aspects");
      // The hidden INFUSION prerequisite and all six fire prerequisites must be
      // kept unchanged.
      check(Arrays.equals(entry.parentsHidden, new String[] { "INFUSION" }),
            "hidden infusion prerequisite");
      // The expected visible parents depend on config: all six fire research keys in this order
      // when fire is enabled, otherwise none.
      if (TinkererConfig.fireEnabled()) {
         check(Arrays.equals(entry.parents, new String[] {
               "FIRE_PERDITIO", "FIRE_ORDO", "FIRE_IGNIS",
               "FIRE_TERRA", "FIRE_AER", "FIRE_AQUA"
         }), "all six original fire prerequisites");
      } else check(entry.parents == null || entry.parents.length == 0,
            "fire disabled no unavailable prerequisite");
      // The icon stack is decoded as seed data, so it must carry a main aspect of FIRE in its
      // custom data.
      check(InfusedSeedData.read(entry.icon_item).mainAspect() == Aspect.FIRE,
            "research icon carries fire seed data");

      ResearchPage[] pages = entry.getPages();
      // Layout is pages 0 to 5 text, page 6 the infusion page and pages 7 to 10 one crucible page
      // per potion.
      check(pages.length == 11, "six texts/cycling seed infusion/four potion pages");
      for (int i = 0; i < 6; i++) {
         // Only the text keys are checked; translations are not resolved here.
         check(pages[i].type == ResearchPage.PageType.TEXT
               && pages[i].text.equals("ttresearch.page.INFUSED_POTIONS." + i), "text page order");
      }
      check(pages[6].type == ResearchPage.PageType.INFUSION_CRAFTING
            && pages[6].recipeKey.equals("INFUSED_POTIONS"), "original four recipe cycling page");

      // The grains, potions and aspects arrays are parallel, so index 2 means earth grain, earth
      // potion and Aspect.EARTH.
      Item[] grains = {
         ThaumicTinkererModern.INFUSED_GRAIN_AIR.get(), ThaumicTinkererModern.INFUSED_GRAIN_FIRE.get(),
         ThaumicTinkererModern.INFUSED_GRAIN_EARTH.get(), ThaumicTinkererModern.INFUSED_GRAIN_WATER.get()
      };
      Item[] potions = {
         InfusedPotions.POTION_AIR.get(), InfusedPotions.POTION_FIRE.get(),
         InfusedPotions.POTION_EARTH.get(), InfusedPotions.POTION_WATER.get()
      };
      Aspect[] aspects = { Aspect.AIR, Aspect.FIRE, Aspect.EARTH, Aspect.WATER };
      Map<String, CrucibleRecipe> recipes = CrucibleRecipes.byKey();
      for (int i = 0; i < 4; i++) {
         // Keys run INFUSED_POTIONSPOT0 to INFUSED_POTIONSPOT3, while each recipe's own key is the
         // shared research INFUSED_POTIONS.
         String key = "INFUSED_POTIONSPOT" + i;
         CrucibleRecipe recipe = recipes.get(key);
         check(recipe != null && recipe.key.equals("INFUSED_POTIONS"),
               "map key separate from shared research gate");
         check(pages[7 + i].type == ResearchPage.PageType.CRUCIBLE_CRAFTING
               && pages[7 + i].recipeKey.equals(key), "potion page order");
         // The expected cost is 5 AURA plus 5 of the matching element; for i = 1 that is 5 AURA
         // and 5 FIRE with the fire grain.
         AspectList inputs = new AspectList().add(Aspect.AURA, 5).add(aspects[i], 5);
         ItemStack grain = new ItemStack(grains[i]);
         check(recipe.aspects.size() == 2 && recipe.matches(inputs, grain),
               "exact catalyst/aspect cost");
         check(recipe.getRecipeOutput().is(potions[i]) && recipe.getRecipeOutput().getCount() == 1,
               "original potion output");
         // An empty set of completed research must hide the recipe even when essentia and catalyst
         // match.
         check(CrucibleRecipe.findMatching(List.of(recipe), Set.of(), inputs, grain) == null,
               "locked without research");
         check(CrucibleRecipe.findMatching(List.of(recipe), Set.of("INFUSED_POTIONS"), inputs, grain) == recipe,
               "actual shared gate allows craft");
         // Removing the recipe's cost from the exact inputs must leave no vis, so the cost equals
         // the inputs.
         check(recipe.removeMatching(inputs).visSize() == 0, "exact essentia consumption");
         // Each of the other three grains must fail the catalyst test, so grains are not
         // interchangeable.
         for (int j = 0; j < 4; j++) if (i != j) {
            check(!recipe.catalystMatches(new ItemStack(grains[j])), "wrong elemental grain rejected");
         }
      }
      System.out.println("TT POTION RESEARCH AUDIT: ALL PASS (original prerequisites/config,icon,"
            + "11 pages,four native crucible recipes,shared research gate,cost/catalysts)");
   }
}
