/*
 * Registers six infusion recipes that turn wheat seeds into infused seeds, one per aspect, each
 * gated by INFUSED_POTIONS research. output(key) rebuilds the result stack with its main aspect
 * for the matching key.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;

import java.util.Collections;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

// TC4Modern owns the shared infuser matcher and consumes these exact data.
public final class InfusedSeedRecipes {
   private static final Aspect[] ASPECTS = {
      Aspect.AIR, Aspect.FIRE, Aspect.EARTH, Aspect.WATER, Aspect.ORDER, Aspect.ENTROPY
   };
   /**
    * Maps recipe index to shard index, so earth uses shard 3 and water uses shard 2.
    */
   private static final int[] SHARDS = { 0, 1, 3, 2, 4, 5 };

   static void register() {
      for (int i = 0; i < ASPECTS.length; i++) {
         int shard = SHARDS[i];
         // The shard is looked up only when the supplier runs, not at registration.
         Supplier<Item> component = () -> TC4Modern.SHARDS.get(shard).get();
         // Key INFUSED_POTIONS plus the index, instability 5, cost 32 CROP and 32 HARVEST, and
         // four copies of one shard around wheat seeds.
         ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe(
               "INFUSED_POTIONS" + i, "INFUSED_POTIONS",
               ThaumicTinkererModern.INFUSED_SEEDS::get, 5,
               new AspectList().add(Aspect.CROP, 32).add(Aspect.HARVEST, 32),
               () -> Items.WHEAT_SEEDS, Collections.nCopies(4, component)));
      }
   }

   /**
    * Turns INFUSED_POTIONS3 into water seeds; any key other than INFUSED_POTIONS0 to
    * INFUSED_POTIONS5 gives ItemStack.EMPTY.
    */
   public static ItemStack output(String key) {
      for (int i = 0; i < ASPECTS.length; i++) {
         if (key.equals("INFUSED_POTIONS" + i)) return InfusedSeedsItem.stack(ASPECTS[i]);
      }
      return ItemStack.EMPTY;
   }
}
