/*
 * Builds the fixed crop loot catalog and checks its per-aspect entries against expected items,
 * stack counts, weights and variant counts, stopping with an IllegalStateException on the first
 * mismatch. `run` needs a `ServerLevel` because book entries and the complete catalog are built
 * from that level's registry access. Rolling is tested with a stubbed random source that forces
 * each index in turn. Later checks cover copied stacks, kept duplicates and empty results for null
 * or unpopulated aspects. The pass line prints only when every check has held.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.EssentiaItems;

import java.util.HashSet;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class InfusedCropLootAudit {
	/**
	 * Single assertion helper: a false condition aborts the whole run, so each later check
	 * executes only if all earlier ones held.
	 */
	private static void check(boolean ok, String label) {
		if (!ok)
			throw new IllegalStateException("TT crop loot: " + label);
	}

	static void run(ServerLevel level) {
		InfusedCropLoot loot = InfusedCropLoot.fixed();
		for (Aspect aspect : List.of(Aspect.AIR, Aspect.FIRE, Aspect.EARTH, Aspect.WATER)) {
			// `getFirst` throws on an empty list, so a primal aspect with no entries fails here.
			// Otherwise its first entry must be that aspect's grain, with weight 1 and count 1.
			var entry = loot.entries(aspect).getFirst();
			check(entry.stack().getItem() instanceof InfusedGrainItem item && item.aspect == aspect && entry.weight() == 1
				&& entry.stack().getCount() == 1, "primal grain " + aspect.getTag());
		}
		check(loot.entries(Aspect.ORDER).getFirst().stack().is(Items.GLASS)
			&& loot.entries(Aspect.ORDER).getFirst().stack().getCount() == 64
			&& loot.entries(Aspect.ENTROPY).getFirst().stack().is(Items.SAND), "order/entropy bulk blocks");
		// Weight 100 with count 4 shows the 100 is a selection weight, not a stack size.
		check(loot.entries(Aspect.METAL).getFirst().weight() == 100 && loot.entries(Aspect.METAL).getFirst().stack().getCount() == 4, "iron weight not count");
		check(loot.entries(Aspect.PLANT).size() == 6 && loot.entries(Aspect.ARMOR).size() == 4
			&& loot.entries(Aspect.CLOTH).size() == 18, "original sapling/armor/wool variants");
		// Duplicate white wool entries stay separate instead of being merged.
		check(loot.entries(Aspect.CLOTH).get(0).weight() == 30 && loot.entries(Aspect.CLOTH).get(1).stack().getCount() == 15
			&& loot.entries(Aspect.CLOTH).get(2).stack().getCount() == 4, "cloth duplicate white wool entries retained");
		check(loot.entries(Aspect.MAN).size() == 12 && loot.entries(Aspect.MAN).stream().noneMatch(e -> e.stack().is(FocusResearch.item("golem_core_blank"))), "original metadata zero through eleven cores exclude blank100");
		check(loot.entries(Aspect.FLESH).size() == 2 && loot.entries(Aspect.FLESH).get(0).weight()==4
			&& loot.entries(Aspect.FLESH).get(1).weight()==1, "duplicate brain entries weights four and one");
		// The AURA entry count must equal the number of registered aspects; the loop then requires
		// each stack's essentia to hold one aspect type totalling two.
		check(loot.entries(Aspect.AURA).size() == Aspect.aspects.size(), "wisp essence for every registered aspect");
		for (var entry : loot.entries(Aspect.AURA)) {
			AspectList aspects = EssentiaItems.getAspects(entry.stack());
			check(aspects.size() == 1 && aspects.visSize() == 2, "real wisp essence aspect contents");
		}
		check(loot.entries(Aspect.CRAFT).get(1).stack().is(FocusResearch.item("alchemical_furnace")) && loot.entries(Aspect.CRAFT).get(1).stack().getCount()==16, "stone device zero furnace mapping");

		// Books go into a second fixed catalog, so `loot` keeps its fixed MIND entries for the
		// later checks.
		InfusedCropLoot books = InfusedCropLoot.fixed(); books.addBooks(level.registryAccess());
		List<InfusedCropLoot.Entry> mind = books.entries(Aspect.MIND);
		check(mind.size() == 29, "three fixed entries plus twenty-six original books");
		HashSet<String> keys = new HashSet<>();
		// The first three MIND entries are the fixed ones; each of the remaining 26 must be a
		// single rank-one enchanted book, and its enchantment's registry id is collected.
		for (var entry : mind.subList(3, mind.size())) {
			check(entry.stack().is(Items.ENCHANTED_BOOK) && entry.weight()==1 && entry.stack().getCount()==1, "book type/count/weight");
			ItemEnchantments stored = entry.stack().get(DataComponents.STORED_ENCHANTMENTS);
			check(stored!=null && stored.size()==1, "stored enchantment component");
			for (var enchantment : stored.entrySet()) { check(enchantment.getIntValue()==1, "original rank one"); keys.add(enchantment.getKey().unwrapKey().orElseThrow().location().toString()); }
		}
		// With 26 entries and 26 distinct keys, no two books share an enchantment.
		check(keys.size()==26 && keys.contains("tc4modern:haste") && keys.contains("tc4modern:repair")
			&& !keys.contains("minecraft:mending") && keys.stream().noneMatch(k -> k.startsWith("ttinkerer:")),
			"legacy book membership excludes modern and tinkerer additions");

		List<InfusedCropLoot.Entry> eggs = loot.entries(Aspect.BEAST);
		check(eggs.size()==24, "twenty-four original egg metadata entries");
		for (int i=0;i<24;i++) {
			ItemStack egg = eggs.get(i).stack();
			// Egg order matters: the entry at index i must carry `legacyEggId` i.
			check(egg.getItem() instanceof LegacyCropEggItem && egg.get(DataComponents.CUSTOM_DATA).copyTag().getInt("legacyEggId")==i, "inert legacy egg ID " + i);
			check(!(egg.getItem() instanceof SpawnEggItem), "invalid old IDs must not invent modern mobs");
		}
		InfusedCropLoot complete = InfusedCropLoot.complete(level.registryAccess());
		for (Aspect aspect : List.of(Aspect.BEAST, Aspect.AURA, Aspect.MIND, Aspect.MAN, Aspect.MAGIC, Aspect.EXCHANGE, Aspect.WEATHER))
			check(!complete.entries(aspect).isEmpty(), "assembled catalog for " + aspect.getTag());
		// FLIGHT has no entries, and rolling it must return an empty stack rather than throw.
		check(complete.entries(Aspect.FLIGHT).isEmpty() && complete.roll(Aspect.FLIGHT, new LegacyRandomSource(0)).isEmpty(), "original unpopulated aspect stays empty safely");

		// Original eldritch order: pearls represent 0..10, eyes represent 11..14; roll==14 is an eye.
		int pearls=0, eyes=0;
		for (int i=0;i<15;i++) {
			int value=i;
			// The stub returns the loop index as the roll and asserts that `roll` asks for bound
			// 15, the eldritch weight sum.
			LegacyRandomSource random = new LegacyRandomSource(0) { public int nextInt(int bound){ check(bound==15, "eldritch weight sum"); return value; } };
			ItemStack drop = loot.roll(Aspect.ELDRITCH, random);
			check(drop.getCount()==4, "eldritch stack size");
			if (drop.is(Items.ENDER_PEARL)) pearls++;
			else if (drop.is(Items.ENDER_EYE)) eyes++;
			else throw new IllegalStateException("unexpected eldritch result");
		}
		check(pearls==11 && eyes==4, "original inclusive boundary retained with explicit order");
		// Changing a stack obtained from the catalog must leave the catalog unchanged: a fresh
		// lookup still reports 4.
		ItemStack defensive = loot.entries(Aspect.METAL).getFirst().stack();
		defensive.setCount(1);
		check(loot.entries(Aspect.METAL).getFirst().stack().getCount()==4, "catalog stack defensive copy");
		// Two separately created PAPER stacks with equal weight must yield two entries, not one
		// merged entry.
		InfusedCropLoot dup = new InfusedCropLoot();
		dup.add(Aspect.AIR, new ItemStack(Items.PAPER), 1); dup.add(Aspect.AIR, new ItemStack(Items.PAPER), 1);
		check(dup.entries(Aspect.AIR).size()==2, "identity-distinct duplicates remain separate");
		// In the fixed catalog WEATHER is empty, even though the complete catalog checked above
		// has weather entries.
		check(loot.roll(null, new LegacyRandomSource(0)).isEmpty() && loot.roll(Aspect.WEATHER, new LegacyRandomSource(0)).isEmpty(), "missing aspect and original weather empty drop");
		System.out.println("TT CROP FIXED LOOT AUDIT: ALL PASS " +
			"(original primal/fixed quantities,weights,legacy boundary,duplicate entries,variant families,defensive copies,empty weather)");
	}
}
