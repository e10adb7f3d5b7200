// Stand-in for the base mod's IRevealer (not the real interface): only what this mod calls.
package thaumcraft.api.nodes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Head gear that reveals aura nodes. */
public interface IRevealer {
    boolean showNodes(ItemStack stack, LivingEntity wearer);
}
