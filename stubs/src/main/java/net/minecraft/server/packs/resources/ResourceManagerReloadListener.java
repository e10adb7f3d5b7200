// Stand-in for Minecraft's ResourceManagerReloadListener (not the real interface): a reload listener that
// does all its work in one call.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);

    @Override default void reload(ResourceManager resourceManager) { onResourceManagerReload(resourceManager); }
}
