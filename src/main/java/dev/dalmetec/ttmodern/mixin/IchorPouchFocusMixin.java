/*
 * Makes FociContent.changeFocus treat IchorPouch like a focus pouch. Each instanceof
 * FocusPouchItem check in that method is widened to accept either item. The contents read and
 * store calls go to IchorPouch when the stack holds one, and to the FocusPouchItem methods
 * otherwise.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.FocusPouchItem;
import dev.dalmetec.ttmodern.IchorPouch;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "dev.dalmetec.tc4modern.FociContent", remap = false)
public abstract class IchorPouchFocusMixin {
    /**
     * Targets the points that FocusPouchInstanceof finds; the type operand is ignored because both
     * classes are tested directly.
     */
    @Redirect(method = "changeFocus", at = @At(value = "dev.dalmetec.ttmodern.mixin.FocusPouchInstanceof"))
    private static boolean pouch(Object item, Class<?> type) {
        return item instanceof FocusPouchItem || item instanceof IchorPouch;
    }

    @Redirect(method = "changeFocus", at = @At(value = "INVOKE",
            target = "Ldev/dalmetec/tc4modern/FocusPouchItem;contents(Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;"))
    private static List<ItemStack> contents(ItemStack stack) {
        // Dispatch depends on the stack's item, so reads and writes for one stack always reach the
        // same pouch type.
        return stack.getItem() instanceof IchorPouch ? IchorPouch.contents(stack)
                : FocusPouchItem.contents(stack);
    }

    @Redirect(method = "changeFocus", at = @At(value = "INVOKE",
            target = "Ldev/dalmetec/tc4modern/FocusPouchItem;store(Lnet/minecraft/world/item/ItemStack;Ljava/util/List;)V"))
    private static void store(ItemStack stack, List<ItemStack> items) {
        if (stack.getItem() instanceof IchorPouch) IchorPouch.store(stack, items);
        else FocusPouchItem.store(stack, items);
    }
}
