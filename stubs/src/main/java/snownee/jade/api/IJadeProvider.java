// Stand-in for Jade's IJadeProvider (not the real interface): anything a plugin registers, named by a uid.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
