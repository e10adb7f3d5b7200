// Stand-in for the Baubles API IBauble (not the real interface): only what this mod calls.
package baubles.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An item worn in a bauble slot; onWornTick runs every tick while worn. */
public interface IBauble {
    BaubleType getBaubleType(ItemStack stack);

    default void onWornTick(ItemStack stack, LivingEntity wearer) {}
}
