/*
 * Keeps an insertion-ordered map from enchantment id to chosen level and enforces which
 * enchantments may be picked for a tool. change adds, re-levels or removes entries, and total sums
 * the aspect costs of what is held. The screen uses a scratch instance to work out which
 * enchantments can still be offered.
 */
package dev.dalmetec.ttmodern;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import thaumcraft.api.aspects.AspectList;

final class EnchanterSelection {
	private final LinkedHashMap<String, Integer> selected = new LinkedHashMap<>();
	Map<String, Integer> entries() {
		return Collections.unmodifiableMap(this.selected);
	}
	/**
	 * A rank of -1 removes the id and reports whether it was present; any other value adds or
	 * re-levels it after the checks below.
	 */
	boolean change(RegistryAccess access, ItemStack item, Set<String> completed, String id, int rank) {
		if (rank == -1) return this.selected.remove(id) != null;
		var entry = EnchanterCosts.ENTRIES.get(id);
		var resolved = ResourceLocation.tryParse(id);
		if (id.equals("ttinkerer:auto_smelt") && BuiltInRegistries.ITEM
				.getKey(item.getItem()).toString().equals("tc4modern:elemental_axe")) return false;
		if (entry == null || resolved == null || item.isEmpty() || item.isEnchanted()
				|| !entry.research().isEmpty() && !completed.contains(entry.research())) return false;
		var enchantments = access.registryOrThrow(Registries.ENCHANTMENT);
		var holder = enchantments.getHolder(resolved).orElse(null);
		if (holder == null || !holder.value().isSupportedItem(item)) return false;
		// A new id always starts at level one; an existing one is clamped to 1..max, so 999 on
		// sharpness gives 5 and 0 gives 1.
		int level = this.selected.containsKey(id)
				? Math.max(1, Math.min(holder.value().getMaxLevel(), rank)) : 1;
		// Every other chosen enchantment must still resolve and be compatible, so one unresolvable
		// stored id blocks every later add.
		for (var chosen : this.selected.keySet())
			if (!chosen.equals(id)) {
				var previous = enchantments.getHolder(ResourceLocation.parse(chosen)).orElse(null);
				if (previous == null || !Enchantment.areCompatible(holder, previous)) return false;
			}
		this.selected.put(id, level);
		return true;
	}
	AspectList total() {
		var result = new AspectList();
		this.selected.forEach((id, rank) -> {
			// Each stored id has a cost entry, because change only inserts after finding one.
			var cost = EnchanterCosts.ENTRIES.get(id).cost(rank);
			for (var aspect : cost.getAspects()) result.add(aspect, cost.getAmount(aspect));
		});
		return result;
	}
	void clear() {
		this.selected.clear();
	}
}
