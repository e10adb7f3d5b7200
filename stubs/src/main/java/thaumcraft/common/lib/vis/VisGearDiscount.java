// Stand-in for the base mod's VisGearDiscount (not the real class): only what this mod calls.
package thaumcraft.common.lib.vis;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.IVisDiscountGear;
import thaumcraft.api.aspects.Aspect;

public final class VisGearDiscount {
    private VisGearDiscount() {}

    /** Sum of the worn armor's discounts for the aspect, as a fraction (5 percent gives 0.05). */
    public static float armor(Player player, Aspect aspect) {
        int percent = 0;
        for (ItemStack stack : player.getArmorSlots())
            if (stack.getItem() instanceof IVisDiscountGear gear) percent += gear.getVisDiscount(stack, player, aspect);
        return percent / 100f;
    }
}
