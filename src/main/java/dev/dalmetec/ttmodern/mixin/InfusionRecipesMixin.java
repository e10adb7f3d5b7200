/*
 * Adds the addon's infusion recipes to the list that InfusionItemRecipes.all returns, replacing
 * the return value once the target method finishes. A duplicate key, whether against the base list
 * or an earlier addon recipe, throws IllegalStateException.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.ttmodern.ThaumicTinkererModern;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InfusionItemRecipes.class, remap = false)
public abstract class InfusionRecipesMixin {
    @Inject(method = "all", at = @At("RETURN"), cancellable = true)
    private static void addon(CallbackInfoReturnable<List<InfusionItemRecipes.Recipe>> cir) {
        // When no addon recipes exist, the base list passes through unchanged.
        if (ThaumicTinkererModern.INFUSION_RECIPES.isEmpty()) return;
        var result = new ArrayList<>(cir.getReturnValue());
        for (var recipe : ThaumicTinkererModern.INFUSION_RECIPES) {
            // The scan includes recipes appended earlier in this loop, so two addon recipes
            // sharing a key also fail.
            if (result.stream().anyMatch(r -> r.key().equals(recipe.key())))
                throw new IllegalStateException("Duplicate infusion recipe " + recipe.key());
            result.add(recipe);
        }
        // An immutable copy is returned, and every call rebuilds it from the base list.
        cir.setReturnValue(List.copyOf(result));
    }
}
