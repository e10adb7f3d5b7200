/*
 * Registers four harmful mob effects and four potion items for air, fire, earth and water, pairing
 * each item with its effect and aspect. Each item carries fixed potion contents and shows only its
 * aspect name as its tooltip. Effects go on this class's own EFFECTS register, which register(bus)
 * attaches. The items are added to ThaumicTinkererModern.ITEMS and so register with that register.
 */
package dev.dalmetec.ttmodern;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import thaumcraft.api.aspects.Aspect;

// Effects have their own deferred registry; the potion items are registered on
// the ThaumicTinkererModern item registry.
public final class InfusedPotions {
   /**
    * Effect ids live in the ttinkerer namespace.
    */
   static final DeferredRegister<MobEffect> EFFECTS =
         DeferredRegister.create(Registries.MOB_EFFECT, "ttinkerer");

   /**
    * Effects are declared before the POTION_* fields, so their holders already exist when static
    * initialisation passes them to item().
    */
   public static final DeferredHolder<MobEffect, MobEffect> AIR = effect("air");
   public static final DeferredHolder<MobEffect, MobEffect> FIRE = effect("fire");
   public static final DeferredHolder<MobEffect, MobEffect> EARTH = effect("earth");
   public static final DeferredHolder<MobEffect, MobEffect> WATER = effect("water");

   private static DeferredHolder<MobEffect, MobEffect> effect(String name) {
      // Ids come out as air_imbued, fire_imbued and so on, and each supplier call builds a new
      // effect instance.
      return EFFECTS.register(name + "_imbued", () -> new ImbuedEffect());
   }

   // Plain harmful effect without any behaviour of its own.
   private static final class ImbuedEffect extends MobEffect {
      ImbuedEffect() {
         // Colour argument 0.
         super(MobEffectCategory.HARMFUL, 0);
      }
   }

   // An ImbuedPotion must remain tied to its original primal aspect.
   public static final class ImbuedPotionItem extends PotionItem {
      /**
       * Tied to the item for its whole life and read only for the tooltip.
       */
      final Aspect aspect;

      ImbuedPotionItem(Aspect aspect, Holder<MobEffect> effect) {
         // Single-item stacks with no base potion, custom colour 0 and one effect at amplifier 0
         // lasting 3600 ticks.
         super(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS,
               new PotionContents(Optional.empty(), Optional.of(0),
                     List.of(new MobEffectInstance(effect, 3600, 0)))));
         this.aspect = aspect;
      }

      /**
       * Without this override the name would come from the potion contents, which here have no
       * base potion.
       */
      @Override
      public String getDescriptionId(ItemStack stack) {
         // Use the item's own translation key instead of one derived from the potion contents.
         return getDescriptionId();
      }

      /**
       * Every stack renders with the enchantment glint.
       */
      @Override
      public boolean isFoil(ItemStack stack) { return true; }

      /**
       * Replaces the default effect lines, since super is not called, so the tooltip shows just
       * the aspect name.
       */
      @Override
      public void appendHoverText(ItemStack stack, TooltipContext context,
                                  List<Component> tooltip, TooltipFlag flag) {
         tooltip.add(Component.literal(aspect.getName()));
      }
   }

   /**
    * Registry names are infused_potion_air, infused_potion_fire, infused_potion_earth and
    * infused_potion_water.
    */
   static final DeferredItem<ImbuedPotionItem> POTION_AIR = item("air", Aspect.AIR, AIR);
   static final DeferredItem<ImbuedPotionItem> POTION_FIRE = item("fire", Aspect.FIRE, FIRE);
   static final DeferredItem<ImbuedPotionItem> POTION_EARTH = item("earth", Aspect.EARTH, EARTH);
   static final DeferredItem<ImbuedPotionItem> POTION_WATER = item("water", Aspect.WATER, WATER);

   private static DeferredItem<ImbuedPotionItem> item(String part, Aspect aspect,
                                                      Holder<MobEffect> effect) {
      return ThaumicTinkererModern.ITEMS.register("infused_potion_" + part,
            () -> new ImbuedPotionItem(aspect, effect));
   }

   /**
    * Attaches only the effect register; the items are registered through
    * ThaumicTinkererModern.ITEMS.
    */
   static void register(IEventBus bus) { EFFECTS.register(bus); }
}
