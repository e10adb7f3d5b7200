/*
 * Runs server-side checks on the four ichorcloth armor pieces. For each piece it checks item
 * properties, immunity to durability loss, a save and reload, and its arcane recipe both with and
 * without the research key. With all pieces worn by a fake player, it checks a 0.15 lower wand
 * crafting modifier for each primal aspect. It checks damage taken by a no-AI cow in six equipment
 * setups and a near-broken mixed setup, then the research entry. The first failed check throws
 * through check, and only a full run prints the pass line.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.FortressArmor;
import dev.dalmetec.tc4modern.ResearchWarp;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;

final class KamiArmorAudit {
	static void check(boolean ok, String label) {
		if (!ok) throw new IllegalStateException("TT KAMI armor: " + label);
	}

	static void run(MinecraftServer server) {
		ServerLevel level = server.overworld();
		FakePlayer player = FakePlayerFactory.getMinecraft(level);
		player.getInventory().clearContent();
		player.removeAllEffects();
		// Parallel arrays indexed in the same order as KamiArmor.ITEMS.
		String[] keys = {"ICHORCLOTH_HELM", "ICHORCLOTH_CHEST", "ICHORCLOTH_LEGS", "ICHORCLOTH_BOOTS"};
		// Each pattern is a 3x3 grid read row by row, with C for ichor cloth and space for empty;
		// "CCCC C   " is a full row, a row with a middle gap and an empty row.
		String[] patterns = {"CCCC C   ", "C CCCCCCC", "CCCC CC C", "C CC C   "};
		Aspect[] costs = {Aspect.WATER, Aspect.AIR, Aspect.FIRE, Aspect.EARTH};
		int[] defense = {3, 8, 6, 3};
		var wand = WandParts.make(WandParts.CAPS.get("gold"), WandParts.RODDEFS.get("greatwood"));
		// Baseline taken with nothing worn, since the inventory was just cleared.
		float plain = WandData.craftingModifier(wand, player, Aspect.AIR);
		for (int i = 0; i < 4; i++) {
			var item = KamiArmor.ITEMS.get(i).get();
			var stack = new ItemStack(item);
			check(item.getDefense() == defense[i] && item.getEnchantmentValue() == 20 && stack.hasFoil()
							&& stack.getRarity() == Rarity.EPIC && !stack.isDamageableItem(),
					"original piece protection/enchantability/foil/rarity/unbreakable");
			// 9999 damage must leave the stack whole and at zero damage.
			stack.hurtAndBreak(9999, level, null, ignored -> {});
			check(stack.getCount() == 1 && stack.getDamageValue() == 0, "native durability immunity");
			var restored = ItemStack.parseOptional(server.registryAccess(),
					(CompoundTag) stack.save(server.registryAccess()));
			check(restored.is(item) && !restored.isDamageableItem(), "native persistence");
			// Pieces stay equipped, so the full set is worn for the discount check after the loop.
			player.setItemSlot(item.getEquipmentSlot(), stack);
			ArrayList<ItemStack> grid = new ArrayList<>();
			for (char c : patterns[i].toCharArray()) grid.add(c == ' '
					? ItemStack.EMPTY
					: new ItemStack(KamiResources.item(KamiResources.Kind.CLOTH)));
			var recipe = ArcaneRecipes.find(grid, Set.of("ICHORCLOTH_ARMOR"));
			check(recipe != null && recipe.key().equals(keys[i]) && recipe.output().is(item)
							&& recipe.cost().size() == 1 && recipe.cost().getAmount(costs[i]) == 75
							&& ArcaneRecipes.find(grid, Set.of()) == null,
					"original native recipe/cost/lock");
		}
		for (Aspect aspect : Aspect.getPrimalAspects())
			check(Math.abs(plain - WandData.craftingModifier(wand, player, aspect) - 0.15f) < 1e-5,
					"actual universal full set15percent");

		player.getInventory().clearContent();
		Cow target = EntityType.COW.create(level);
		target.setNoAi(true);
		target.setPos(24, 290, 24);
		target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
		level.addFreshEntity(target);
		try {
			// Modes: 0 helm only, 1 full set, 2 full set with magic damage, 3 with diamond boots,
			// 4 with a fortress helmet, 5 as 4 with magic damage.
			for (int mode = 0; mode < 6; mode++) {
				for (ArmorItem.Type type : KamiArmor.TYPES) target.setItemSlot(type.getSlot(), ItemStack.EMPTY);
				target.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamiArmor.ITEMS.getFirst().get()));
				if (mode != 0) for (var item : KamiArmor.ITEMS)
					target.setItemSlot(item.get().getEquipmentSlot(), new ItemStack(item.get()));
				if (mode == 3) target.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.DIAMOND_BOOTS));
				if (mode >= 4) target.setItemSlot(EquipmentSlot.HEAD, new ItemStack(FortressArmor.item("helmet")));
				// Ticking applies the changed equipment before the hit, and resetting
				// invulnerableTime stops the previous hit from blocking this one.
				target.tick();
				target.setHealth(100.0f);
				target.invulnerableTime = 0;
				boolean magic = mode == 2 || mode == 5;
				var source = magic ? level.damageSources().magic() : level.damageSources().mobAttack(target);
				check(target.hurt(source, 10.0f), "native hit accepted");
				// Damage expected from the 10 point hit: 8.725 for mode 0, 1.575 for modes 3 and
				// 4, about 2.537 for mode 5, 1.5 for modes 1 and 2.
				float expected = mode == 0 ? 8.725f : (mode == 3 || mode == 4) ? 1.575f
						: mode == 5 ? 2.5371428f : 1.5f;
				check(Math.abs((100.0f - target.getHealth()) - expected) < 1e-4,
						"actual original absorption mode" + mode + " got " + (100.0f - target.getHealth()));
				for (var stack : target.getArmorSlots()) if (stack.getItem() instanceof KamiArmor)
					check(stack.getDamageValue() == 0, "native armor hit no damage");
			}
			for (ArmorItem.Type type : KamiArmor.TYPES)
				target.setItemSlot(type.getSlot(), ItemStack.EMPTY);
			target.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamiArmor.ITEMS.getFirst().get()));
			var worn = new ItemStack(Items.DIAMOND_BOOTS);
			// Leaves the boots one point from breaking, so the hit should break them and the cow
			// should take 8.645.
			worn.setDamageValue(worn.getMaxDamage() - 1);
			target.setItemSlot(EquipmentSlot.FEET, worn);
			target.tick();
			target.setHealth(100.0f);
			target.invulnerableTime = 0;
			check(target.hurt(level.damageSources().mobAttack(target), 10.0f),
					"near-broken mixed hit");
			check(Math.abs((100.0f - target.getHealth()) - 8.645f) < 1e-4
							&& target.getItemBySlot(EquipmentSlot.FEET).isEmpty(),
					"original normal armor remaining-durability cap and break");
			check(target.getItemBySlot(EquipmentSlot.HEAD).getDamageValue() == 0,
					"KAMI survives normal armor break");
		} finally {
			target.discard();
		}

		var r = ResearchCategories.getResearch("ICHORCLOTH_ARMOR");
		// The entry must be a KamiResearch at column 17, row 5, with parent ICHOR_CLOTH, five
		// pages and 4 warp.
		check(r instanceof KamiResearch && r.displayColumn == 17 && r.displayRow == 5
						&& Arrays.equals(r.parents, new String[]{"ICHOR_CLOTH"})
						&& r.getPages().length == 5
						&& ResearchWarp.amount(r.key) == 4, "research/page/warp");
		System.out.println("TT KAMI ARMOR AUDIT: ALL PASS (four recipes/locks/costs,persistence/durability,real gear15percent,actual single/full/mixed/magic absorption,research/warp)");
	}
}
