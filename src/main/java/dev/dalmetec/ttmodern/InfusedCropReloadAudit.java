/*
 * Exercises the runtime cache with a real datapack reload. A temporary pack is written into the
 * world's datapacks directory and enabled alongside the currently selected packs. The checks
 * expect a new cached catalog showing the pack's item and enchantment tags. The original selection
 * is then reloaded, and the original MIND and WEATHER counts must return. The `finally` block
 * restores the selection if it still differs and deletes the pack directory, so a failed check
 * leaves neither behind.
 */
package dev.dalmetec.ttmodern;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.LevelResource;

import thaumcraft.api.aspects.Aspect;

final class InfusedCropReloadAudit {
	private static void check(boolean ok, String label) {
		if (!ok)
			throw new IllegalStateException("TT crop reload: " + label);
	}

	static void run(ServerLevel level) {
		MinecraftServer server = level.getServer();
		// Copied before anything changes, so the exact original selection can be restored.
		ArrayList<String> selected = new ArrayList<>(server.getPackRepository().getSelectedIds());
		Path root = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve("tt-crop-audit");
		// Baseline counts come from the warm cache, and a second `get` must return the very same
		// instance.
		InfusedCropLoot before = InfusedCropLootRuntime.get(level);
		int originalBooks = before.entries(Aspect.MIND).size();
		int originalWeather = before.entries(Aspect.WEATHER).size();
		check(before == InfusedCropLootRuntime.get(level), "catalog cached before reload");
		try {
			Files.createDirectories(root.resolve("data/ttinkerer/tags/item/crop_ores"));
			Files.createDirectories(root.resolve("data/ttinkerer/tags/enchantment"));
			Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":48,\"description\":\"isolated crop reload audit\"}}");
			// Temporary datapack that adds an item to the weather crop tag and replaces the book tag.
			Files.writeString(root.resolve("data/ttinkerer/tags/item/crop_ores/cloud.json"),
				"{\"replace\":true,\"values\":[\"minecraft:diamond_block\"]}");
			// This replaces the book tag with unbreaking only, so MIND should become the three
			// fixed entries plus one book, 4 in total.
			Files.writeString(root.resolve("data/ttinkerer/tags/enchantment/crop_books.json"),
				"{\"replace\":true,\"values\":[\"minecraft:unbreaking\"]}");
			// The repository is rescanned first, so the new folder is discoverable under the
			// `file/tt-crop-audit` id enabled below.
			server.getPackRepository().reload();
			ArrayList<String> enabled = new ArrayList<>(selected);
			enabled.add("file/tt-crop-audit");
			// `join` blocks until the reload finishes, including the cache-clearing listener, so
			// the next `get` builds a fresh catalog.
			server.reloadResources(enabled).join();
			InfusedCropLoot changed = InfusedCropLootRuntime.get(level);
			check(changed != before, "resource reload invalidates warm catalog");
			// The added weather item is expected as a stack of 100 with weight 1.
			check(changed.entries(Aspect.WEATHER).stream().anyMatch(e -> e.stack().is(Items.DIAMOND_BLOCK)
				&& e.stack().getCount()==100 && e.weight()==1), "native optional tag extension after reload");
			check(changed.entries(Aspect.MIND).size() == 4, "book tag replacement after reload");
			ItemStack book = changed.entries(Aspect.MIND).get(3).stack();
			ItemEnchantments enchants = book.get(DataComponents.STORED_ENCHANTMENTS);
			check(enchants.size()==1 && enchants.entrySet().iterator().next().getKey().is(Enchantments.UNBREAKING),
				"reloaded native enchantment holder");
			// Reloading without the temporary pack must rebuild the catalog yet again, with the
			// baseline sizes.
			server.reloadResources(selected).join();
			InfusedCropLoot restored = InfusedCropLootRuntime.get(level);
			check(restored != changed && restored.entries(Aspect.MIND).size() == originalBooks
				&& restored.entries(Aspect.WEATHER).size() == originalWeather,
				"removal restores original books/weather and invalidates positive cache");
			check(restored.entries(Aspect.WEATHER).stream().noneMatch(e -> e.stack().is(Items.DIAMOND_BLOCK)),
				"removed optional item does not survive cache");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			// This matches only when a failure skipped the restoring reload above; otherwise the
			// selection already equals the original.
			if (!new HashSet<>(server.getPackRepository().getSelectedIds()).equals(new HashSet<>(selected)))
				server.reloadResources(selected).join();
			try {
				if (Files.exists(root)) try (Stream<Path> walk = Files.walk(root)) {
					// Reverse path order deletes files before the directories that contain them.
					for (Path path : walk.sorted(Comparator.reverseOrder()).toList())
						Files.delete(path);
				}
			} catch (IOException e) { throw new IllegalStateException(e); }
		}
		System.out.println("TT CROP RELOAD AUDIT: ALL PASS " +
			"(warm cache,actual datapack optional item/book tags,new native holders,removal restoration,no stale loot)");
	}
}
