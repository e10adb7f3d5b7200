/*
 * Checks at runtime that the six seed infusion recipes match through InfusionItemRecipes.match
 * with four shards, wheat seeds and the INFUSED_POTIONS research. It also checks their cost,
 * instability, research gate and output stacks, and rejects three shards or unknown keys. The
 * first failed check throws IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class InfusedSeedRecipesAudit {
   private static void check(boolean ok, String label) {
      if (!ok) throw new IllegalStateException("TT seed infusion: " + label);
   }

   static void run() {
      List<Aspect> aspects = List.of(Aspect.AIR, Aspect.FIRE, Aspect.EARTH,
            Aspect.WATER, Aspect.ORDER, Aspect.ENTROPY);
      // The non-uniform shard order is original data, not a generated sequence.
      int[] shards = { 0, 1, 3, 2, 4, 5 };
      // The shard index list mirrors InfusedSeedRecipes, so a change to either must be made in
      // both.
      for (int i = 0; i < shards.length; i++) {
         List<ItemStack> components = new ArrayList<>();
         for (int j = 0; j < 4; j++) {
            components.add(new ItemStack(TC4Modern.SHARDS.get(shards[i]).get()));
         }
         ItemStack seed = new ItemStack(Items.WHEAT_SEEDS);
         InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.match(
               components, seed, Set.of("INFUSED_POTIONS"));
         // The index of the matched key must equal i, which checks the shard-to-aspect pairing.
         check(recipe != null && recipe.key().equals("INFUSED_POTIONS" + i), "native recipe match/shard order " + i);
         check(recipe.instability() == 5 && recipe.aspects().size() == 2
               && recipe.aspects().getAmount(Aspect.CROP) == 32
               && recipe.aspects().getAmount(Aspect.HARVEST) == 32,
               "original instability and aspect cost");
         // Without the research the recipe must not match.
         check(InfusionItemRecipes.match(components, seed, Set.of()) == null,
               "research gate");
         // A new output must carry the aspect and no tendencies.
         ItemStack result = recipe.outputStack(seed);
         check(result.is(ThaumicTinkererModern.INFUSED_SEEDS.get()) && result.getCount() == 1
               && InfusedSeedData.read(result).mainAspect() == aspects.get(i)
               && InfusedSeedData.read(result).tendencies().visSize() == 0,
               "native output keeps seed aspect components");
         // Clearing the first output and then crafting again checks that outputs are built fresh
         // rather than shared.
         new InfusedSeedData(null, new AspectList()).write(result);
         check(InfusedSeedData.read(recipe.outputStack(seed)).mainAspect() == aspects.get(i),
               "new independent output each craft");

         // Dropping one shard leaves three, which must not match.
         components.removeLast();
         // Three shards are not enough.
         check(InfusionItemRecipes.match(components, seed, Set.of("INFUSED_POTIONS")) == null,
               "four separate components required");
      }
      // Index 6 and an unrelated key both fall outside the six keys and must give an empty stack.
      check(InfusedSeedRecipes.output("INFUSED_POTIONS6").isEmpty()
            && InfusedSeedRecipes.output("ENCHANTER").isEmpty(), "output patch only exact six keys");
      System.out.println("TT SEED INFUSION AUDIT: ALL PASS (six native recipe matches,"
            + "original shard order/cost/instability,research gate,component outputs/no alias,four pedestals)");
   }
}
