// Stand-in for the base mod's ThaumonomiconMenu (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;

/** The research book's menu; it has no slots. */
public class ThaumonomiconMenu extends AbstractContainerMenu {
    public static final DeferredHolder<MenuType<?>, MenuType<ThaumonomiconMenu>> TYPE = TC4Modern.MENUS.register("thaumonomicon",
            () -> IMenuTypeExtension.create((id, inventory, buf) -> new ThaumonomiconMenu(id, inventory)));

    public ThaumonomiconMenu(int id, Inventory inventory) { super(TYPE.get(), id); }

    static void init() {}

    @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }

    @Override public boolean stillValid(Player player) { return true; }
}
