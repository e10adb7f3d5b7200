// Stand-in for Minecraft's PreparableReloadListener (not the real interface): reacts to a resource reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Called (on the main thread) once the packs have been reloaded. */
    void reload(ResourceManager resourceManager);
}
