/*
 * Holds four deferred registers under the "ttinkerer" namespace, for items, blocks, block entity
 * types and menus, and attaches them to the event bus only when the startup config reports KAMI
 * enabled; the startup audit later reads their entries to confirm none reached the game
 * registries.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

final class KamiRegistries {
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ttinkerer");
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ttinkerer");
    static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ttinkerer");
    static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ttinkerer");

    static void register(IEventBus bus) {
        // Returning early leaves all four registers unattached, so their entries are never
        // created; the config must already be loaded here, because enabled() reports true while it
        // is not.
        if (!KamiStartupConfig.enabled()) return;
        ITEMS.register(bus);
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
    }
}
