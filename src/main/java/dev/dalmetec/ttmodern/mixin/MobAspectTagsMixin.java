/*
 * Supplies aspect maps for addon items before the base table is consulted. Infused grain reports
 * its own map, and the early return keeps the mob aspect check from running for it. A mob aspect
 * item in form 0 yields a single entry of its aspect tag worth 8. Other forms and all other items
 * reach the base lookup.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.AspectTable;
import dev.dalmetec.ttmodern.InfusedGrainItem;
import dev.dalmetec.ttmodern.MobAspectItem;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AspectTable.class, remap = false)
abstract class MobAspectTagsMixin {
    @Inject(method = "get(Lnet/minecraft/world/item/ItemStack;)Ljava/util/Map;", at = @At("HEAD"), cancellable = true)
    private static void addon(ItemStack stack, CallbackInfoReturnable<Map<String, Integer>> cir) {
        if (stack.getItem() instanceof InfusedGrainItem grain) {
            cir.setReturnValue(grain.aspects());
            return;
        }
        if (stack.getItem() instanceof MobAspectItem item && item.form == 0) {
            cir.setReturnValue(Map.of(item.aspect.getTag(), 8));
        }
    }
}
