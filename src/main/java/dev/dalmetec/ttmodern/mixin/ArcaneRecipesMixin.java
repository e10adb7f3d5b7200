/*
 * Appends the addon's arcane recipes to the list that ArcaneRecipes.entries returns, replacing the
 * return value after the target method finishes. Each addon recipe needs a key not seen in the
 * base list or among earlier addon recipes, or the call throws.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.ttmodern.ThaumicTinkererModern;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ArcaneRecipes.class, remap = false)
public abstract class ArcaneRecipesMixin {
    @Inject(method = "entries", at = @At("RETURN"), cancellable = true)
    private static void addon(CallbackInfoReturnable<List<ArcaneRecipes.Entry>> cir) {
        // An empty addon list leaves the returned list untouched.
        if (ThaumicTinkererModern.ARCANE_RECIPES.isEmpty()) return;
        var result = new ArrayList<>(cir.getReturnValue());
        for (var recipe : ThaumicTinkererModern.ARCANE_RECIPES) {
            // The check scans result, which already holds earlier addon additions, so two addon
            // recipes sharing a key also throw; each check is a linear scan.
            if (result.stream().anyMatch(r -> r.key().equals(recipe.key())))
                throw new IllegalStateException("Duplicate arcane recipe " + recipe.key());
            result.add(recipe);
        }
        // Returned as an immutable copy, and List.copyOf throws on null elements.
        cir.setReturnValue(List.copyOf(result));
    }
}
