/*
 * Overrides infusion recipe outputs and component lists, chosen by recipe key. At the head of
 * outputStack, a non-empty stack from IchorResearch.output replaces the result, while an empty one
 * lets the base output stand. Component lists are read after the base method returns and passed
 * through the matching addon helper for three keys; every other key keeps its base list.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.ttmodern.AwakenedHelm;
import dev.dalmetec.ttmodern.AwakenedLegs;
import dev.dalmetec.ttmodern.IchorResearch;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InfusionItemRecipes.Recipe.class, remap = false)
abstract class KamiInfusionMixin {
    /**
     * Shadowed accessor for the target recipe's key, which picks the override that applies.
     */
    @Shadow public abstract String key();

    @Inject(method = "outputStack", at = @At("HEAD"), cancellable = true)
    private void output(ItemStack input, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack out = IchorResearch.output(key());
        if (!out.isEmpty()) {
            cir.setReturnValue(out);
        }
    }

    @Inject(method = "componentStacks", at = @At("RETURN"), cancellable = true)
    private void components(CallbackInfoReturnable<List<ItemStack>> cir) {
        if (key().equals("ICHORCLOTH_LEGS_GEM")) {
            cir.setReturnValue(AwakenedLegs.components(cir.getReturnValue()));
        }
        if (key().equals("ICHORCLOTH_HELM_GEM")) {
            cir.setReturnValue(AwakenedHelm.components(cir.getReturnValue()));
        }
        if (key().equals("ICHOR")) {
            cir.setReturnValue(IchorResearch.components(key(), cir.getReturnValue()));
        }
    }
}
