/*
 * Registers one research entry and one crucible recipe per fire kind, keyed FIRE_ plus an aspect
 * name, and only when infused fire is enabled. The arrays run parallel to Kind.values(): index i
 * gives that kind's aspect, key suffix, research position and catalyst shard, so they must keep
 * the enum's order and length.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.research.ResearchPage;

final class InfusedFireResearch {
  static void register() {
    if (!TinkererConfig.fireEnabled()) return;
    InfusedFireTransformations.Kind[] kinds = InfusedFireTransformations.Kind.values();
    Aspect[] aspects = {Aspect.AIR, Aspect.WATER, Aspect.FIRE, Aspect.EARTH, Aspect.ORDER, Aspect.ENTROPY};
    String[] keys = {"AER", "AQUA", "IGNIS", "TERRA", "ORDO", "PERDITIO"};
    int[] xs = {3, 2, 4, 4, 3, 2}, ys = {-7, -2, -4, -6, -3, -8};
    int[] shard = {0, 2, 1, 3, 4, 5};
    for (int i = 0; i < kinds.length; i++) {
      String key = "FIRE_" + keys[i]; InfusedFireBlock block = ThaumicTinkererModern.FIRES.get(kinds[i]).get();
      // Research asks for 5 fire plus 5 of the kind's own aspect; the fire kind asks for 10 fire
      // alone.
      AspectList research = new AspectList().add(Aspect.FIRE, kinds[i] == InfusedFireTransformations.Kind.FIRE ? 10 : 5);
      if (aspects[i] != Aspect.FIRE) research.add(aspects[i], 5);
      FocusResearch.research(key, block.asItem(),
          research,
          xs[i], ys[i], "BRIGHT_NITOR", true, ResearchPage.PageType.CRUCIBLE_CRAFTING, i == 5 ? 3 : 2);
      // The fire kind's recipe costs 10 fire and 5 air; every other kind costs 5 fire, 5 magic and
      // 5 of its own aspect.
      AspectList cost = kinds[i] == InfusedFireTransformations.Kind.FIRE ? new AspectList().add(Aspect.FIRE, 10).add(Aspect.AIR, 5)
          : new AspectList().add(Aspect.FIRE, 5).add(Aspect.MAGIC, 5).add(aspects[i], 5);
      ThaumicTinkererModern.CRUCIBLE_RECIPES.put(key, new CrucibleRecipe(key, new ItemStack(block),
          Ingredient.of(TC4Modern.SHARDS.get(shard[i]).get()), cost));
    }
  }
}
