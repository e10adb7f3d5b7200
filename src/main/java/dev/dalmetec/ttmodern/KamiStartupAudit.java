/*
 * Runs once the server has started and checks that KAMI really was disabled by the startup config,
 * throwing IllegalStateException on the first violation. It first requires the deferred registers
 * to hold entries, so the later absence checks are testing something. It then checks soul-heart
 * absorption, the config flag, the bedrock portal dimension and selected research keys. Finally
 * each deferred entry's id must be missing from the matching built-in registry.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import thaumcraft.api.research.ResearchCategories;

final class KamiStartupAudit {
    static void run(ServerStartedEvent event) {
        // Entries exist in the deferred registers even when they were never attached, so at least
        // 30 items and one of each other kind are required.
        if (KamiRegistries.ITEMS.getEntries().size() < 30
                || KamiRegistries.BLOCKS.getEntries().isEmpty()
                || KamiRegistries.ENTITIES.getEntries().isEmpty()
                || KamiRegistries.MENUS.getEntries().isEmpty()) {
            throw new IllegalStateException("empty KAMI audit coverage");
        }

        FakePlayer player = FakePlayerFactory.getMinecraft(event.getServer().overworld());
        // With KAMI off, absorbing 1.75 damage must return 1.75 unchanged, fractional part
        // included.
        if (SoulHearts.absorb(player, 1.75f) != 1.75f) {
            throw new IllegalStateException("disabled KAMI changes fractional damage");
        }

        // This audit is only valid for a run started with forceenabled set to false.
        if (KamiStartupConfig.enabled())
            throw new IllegalStateException("actual KAMI startup configuration was not disabled");
        if (event.getServer().getLevel(BedrockPortal.DIMENSION) != null)
            throw new IllegalStateException("KAMI-disabled dimension still loaded");
        for (String key : new String[]{"ICHOR", "ICHORIUM", "ICHOR_TOOLS", "WARP_GATE", "FOCUS_RECALL"}) {
            if (ResearchCategories.getResearch(key) != null)
                throw new IllegalStateException("KAMI-disabled research remains: " + key);
        }
        // Ordinary non-KAMI addon research must remain.
        if (ResearchCategories.getResearch("DARK_QUARTZ") == null)
            throw new IllegalStateException("ordinary addon research removed");
        // Registry ids are compared rather than holder objects, because an unattached holder still
        // reports its id.
        for (DeferredHolder<Item, ? extends Item> holder : KamiRegistries.ITEMS.getEntries()) {
            if (BuiltInRegistries.ITEM.containsKey(holder.getId()))
                throw new IllegalStateException("disabled KAMI item registered: " + holder.getId());
        }
        for (DeferredHolder<Block, ? extends Block> holder : KamiRegistries.BLOCKS.getEntries()) {
            if (BuiltInRegistries.BLOCK.containsKey(holder.getId()))
                throw new IllegalStateException("disabled KAMI block registered: " + holder.getId());
        }
        for (DeferredHolder<BlockEntityType<?>, ? extends BlockEntityType<?>> holder : KamiRegistries.ENTITIES.getEntries()) {
            if (BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(holder.getId()))
                throw new IllegalStateException("disabled KAMI entity registered: " + holder.getId());
        }
        for (DeferredHolder<MenuType<?>, ? extends MenuType<?>> holder : KamiRegistries.MENUS.getEntries()) {
            if (BuiltInRegistries.MENU.containsKey(holder.getId()))
                throw new IllegalStateException("disabled KAMI menu registered: " + holder.getId());
        }

        System.out.println("TT KAMI STARTUP AUDIT: ALL PASS (actual STARTUP forceenabled=false,config loaded before registrations,items/blocks/entities/menus/research/dimension absent,ordinary research retained)");
    }
}
