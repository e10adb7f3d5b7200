// Stand-in for NeoForge's RegisterClientExtensionsEvent (not the real class): only what this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus at client start so items can register their client extensions. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    /** Registers the extensions for every given item; an item may have one only. */
    public void registerItem(IClientItemExtensions extensions, ItemLike... items) {
        for (ItemLike item : items) {
            if (ClientExtensionsManager.ITEMS.putIfAbsent(item.asItem(), extensions) != null) {
                throw new IllegalStateException("Duplicate client item extensions for " + item.asItem());
            }
        }
    }
}
