/*
 * Runs a fixed sequence of EnchanterSelection.change calls for a diamond sword against the
 * server's registries, throwing IllegalStateException that names the first failed expectation. All
 * steps share one selection and one sword, so their order matters: sharpness must be held before
 * the smite and cost checks and removed before the sword is enchanted. The research set is always
 * empty, so any enchantment that needs research is refused.
 */
package dev.dalmetec.ttmodern;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import thaumcraft.api.aspects.Aspect;

final class EnchanterSelectionAudit {
	private static void check(boolean ok, String proof) {
		if (!ok) throw new IllegalStateException("Enchanter selection: " + proof);
	}
	static void run(ServerLevel level) {
		var selection = new EnchanterSelection();
		var sword = new ItemStack(Items.DIAMOND_SWORD);
		var access = level.registryAccess();
		// Asks for rank 5 but expects 1, since a new entry ignores the requested rank.
		check(selection.change(access, sword, Set.of(), "minecraft:sharpness", 5)
				&& selection.entries().get("minecraft:sharpness") == 1, "new selection starts at one");
		check(!selection.change(access, sword, Set.of(), "minecraft:smite", 1), "incompatible enchant rejected");
		check(selection.change(access, sword, Set.of(), "minecraft:sharpness", 999)
				&& selection.entries().get("minecraft:sharpness") == 5, "level clamped to registry maximum");
		// Order 100 is the expected EnchanterCosts amount for sharpness at level five.
		check(selection.total().getAmount(Aspect.ORDER) == 100, "level five exact cost");
		check(!selection.change(access, sword, Set.of(), "minecraft:respiration", 1), "wrong item rejected");
		check(!selection.change(access, sword, Set.of(), "unknown:missing", 1), "unknown enchant rejected");
		// With no completed research this passes whether vampirism is locked or not registered.
		check(!selection.change(access, sword, Set.of(), "ttinkerer:vampirism", 1), "locked or absent enchant rejected");
		check(!selection.change(access, sword, Set.of(), "minecraft:missing", -1), "absent removal safe");
		check(selection.change(access, sword, Set.of(), "minecraft:sharpness", -1)
				&& selection.entries().isEmpty(), "selection removed");
		// Enchanting the sword makes isEnchanted true, which change refuses even for an otherwise
		// valid pick.
		sword.enchant(access.registryOrThrow(Registries.ENCHANTMENT)
				.getHolderOrThrow(Enchantments.UNBREAKING), 1);
		check(!selection.change(access, sword, Set.of(), "minecraft:sharpness", 1),
				"already enchanted tool refused like original slot");
		System.out.println("TT ENCHANTER SELECTION AUDIT: ALL PASS (registry levels, compatibility, item eligibility, missing and locked IDs)");
	}
}
