// Stand-in for the base mod's IGoggles (not the real interface): only what this mod calls.
package thaumcraft.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Head gear that shows aspect popups over looked-at containers. */
public interface IGoggles {
    boolean showIngamePopups(ItemStack stack, LivingEntity wearer);
}
