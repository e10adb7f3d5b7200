/*
 * Holds one Aspect and a form number fixed at construction. Stacks cap at 16, and the tooltip adds
 * one line.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import thaumcraft.api.aspects.Aspect;

/** Item carrying a single aspect; form 2 renders with the enchantment glint. */
public final class MobAspectItem extends Item {
    public final Aspect aspect;
    public final int form;

    MobAspectItem(Aspect aspect, int form) {
        super(new Properties().stacksTo(16));
        this.aspect = aspect;
        this.form = form;
    }

    /**
     * Any form other than 2 renders without glint.
     */
    @Override public boolean isFoil(ItemStack stack) { return form == 2; }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // Uses the aspect's name as literal text, so it is not passed through translation.
        lines.add(Component.literal(aspect.getName()));
    }
}
