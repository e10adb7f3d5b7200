/*
 * Caches one complete catalog per `ServerLevel`, built lazily on the first `get` from that level's
 * registries. After `register`, each resource reload adds a listener that clears the whole cache,
 * so the next `get` rebuilds the catalog against the new tags. Weak keys let unloaded levels be
 * collected.
 */
package dev.dalmetec.ttmodern;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/** Per-level cache of the complete crop loot catalog, cleared on every resource reload. */
final class InfusedCropLootRuntime {
	private static final Map<ServerLevel, InfusedCropLoot> CACHE = new WeakHashMap<>();

	static InfusedCropLoot get(ServerLevel level) {
		return CACHE.computeIfAbsent(level, l -> InfusedCropLoot.complete(l.registryAccess()));
	}

	static void register() {
		NeoForge.EVENT_BUS.addListener(InfusedCropLootRuntime::reload);
	}

	private static void reload(AddReloadListenerEvent event) {
		// Clearing every level at once is enough, because `get` rebuilds on demand.
		event.addListener((ResourceManagerReloadListener) resources -> CACHE.clear());
	}
}
