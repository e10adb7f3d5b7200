package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Focus of the ender chest: each cast opens the caster's own ender chest for 100 order and 100
 * entropy centivis. It never starts continuous use and opens nothing when the wand cannot pay.
 */
public final class EnderChestFocus extends TinkererFocus {
    @Override public AspectList getVisCost(ItemStack focus) { return new AspectList().add(Aspect.ORDER, 100).add(Aspect.ENTROPY, 100); }
    @Override public String getSortingHelperBase() { return "ENDERCHEST"; }
    @Override public int getFocusColor(ItemStack focus) { return 0x1E5E55; }

    @Override public boolean onFocusRightClick(ItemStack wand, Level level, Player player) {
        if (level.isClientSide || !FociContent.consumeAllVis(wand, player, getVisCost(wand), true)) return true;
        player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> ChestMenu.threeRows(id, inventory, player.getEnderChestInventory()),
                Component.translatable("container.enderchest")));
        return true;
    }
}
