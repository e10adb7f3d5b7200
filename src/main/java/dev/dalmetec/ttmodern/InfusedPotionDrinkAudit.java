/*
 * Drinks each of four infused potions as a survival fake player and checks the item and the
 * effect. For every potion it first verifies the name key, a save and parse round trip keeping the
 * 3600-tick effect, stack size 1, a 32-tick use time and the foil glint. It then drinks the
 * potion. The result must be the matching harmful effect at amplifier 0 for 3600 ticks, and the
 * stack must become exactly one glass bottle. Effects and inventory are cleared at the end.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

final class InfusedPotionDrinkAudit {
	private static void check(boolean condition, String name) {
		if (!condition) throw new IllegalStateException("TT infused potion: " + name);
	}

	static void run(ServerLevel level) {
		var player = FakePlayerFactory.getMinecraft(level);
		player.getInventory().clearContent();
		// Without instant build the potion is consumed and a bottle returned, as in survival.
		player.getAbilities().instabuild = false;
		var potions = List.of(InfusedPotions.POTION_AIR.get(), InfusedPotions.POTION_FIRE.get(),
				InfusedPotions.POTION_EARTH.get(), InfusedPotions.POTION_WATER.get());
		// Index-aligned with potions, so effect i is the one potion i should apply.
		var effects = List.of(InfusedPotions.AIR, InfusedPotions.FIRE, InfusedPotions.EARTH, InfusedPotions.WATER);
		for (int i = 0; i < 4; i++) {
			// Cleared on each pass so getEffect sees only the potion just drunk.
			player.removeAllEffects();
			var stack = new ItemStack(potions.get(i));
			// The stack-aware id must equal the plain id, meaning no effect suffix is appended.
			check(potions.get(i).getDescriptionId(stack).equals(potions.get(i).getDescriptionId()),
					"custom potion name does not append empty effect suffix");
			var saved = stack.save(level.registryAccess());
			var parsed = ItemStack.parse(level.registryAccess(), saved).orElseThrow();
			check(parsed.is(potions.get(i)) && parsed.get(DataComponents.POTION_CONTENTS)
					.getAllEffects().iterator().next().getDuration() == 3600, "native potion component save/load");
			var contents = stack.get(DataComponents.POTION_CONTENTS);
			check(contents != null && contents.getAllEffects().iterator().next().getDuration() == 3600,
					"original duration component");
			check(stack.getMaxStackSize() == 1 && stack.getItem().getUseDuration(stack, player) == 32
					&& stack.getItem().isFoil(stack), "single potion/original drink duration/foil");
			var result = stack.getItem().finishUsingItem(stack, level, player);
			var effect = player.getEffect(effects.get(i));
			check(effect != null && effect.getDuration() == 3600 && effect.getAmplifier() == 0
					&& effects.get(i).value().getCategory() == MobEffectCategory.HARMFUL,
					"native drink applies original rank/category/duration");
			check(result.is(Items.GLASS_BOTTLE) && result.getCount() == 1 && stack.isEmpty(),
					"survival returns exactly one glass bottle");
		}
		player.removeAllEffects();
		player.getInventory().clearContent();
		System.out.println("TT INFUSED POTION DRINK AUDIT: ALL PASS (four native potion components,drink32ticks,duration3600/rank0/harmful,foil,stack1,bottle conservation)");
	}
}
