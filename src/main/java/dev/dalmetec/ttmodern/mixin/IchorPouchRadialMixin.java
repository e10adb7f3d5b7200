/*
 * Lets the radial focus menu's gather step list foci held in an IchorPouch as well as a focus
 * pouch, by widening its instanceof checks and routing content reads by item type.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.FocusPouchItem;
import dev.dalmetec.ttmodern.IchorPouch;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "dev.dalmetec.tc4modern.FociRadial", remap = false)
public abstract class IchorPouchRadialMixin {
    @Redirect(method = "gather", at = @At(value = "dev.dalmetec.ttmodern.mixin.FocusPouchInstanceof"))
    private static boolean pouch(Object item, Class<?> type) {
        // True for either pouch item; the class operand from the replaced instanceof is unused.
        return item instanceof FocusPouchItem || item instanceof IchorPouch;
    }

    @Redirect(method = "gather", at = @At(value = "INVOKE",
            target = "Ldev/dalmetec/tc4modern/FocusPouchItem;contents(Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;"))
    private static List<ItemStack> contents(ItemStack stack) {
        // Picks the reader from the stack's item, so each pouch's own storage is decoded.
        return stack.getItem() instanceof IchorPouch ? IchorPouch.contents(stack)
                : FocusPouchItem.contents(stack);
    }
}
