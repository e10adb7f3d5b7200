// Stand-in for the base mod's IVisDiscountGear (not the real interface): only what this mod calls.
package thaumcraft.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

/** Worn gear that lowers wand vis costs by a percentage per aspect. */
public interface IVisDiscountGear {
    int getVisDiscount(ItemStack stack, Player player, Aspect aspect);
}
