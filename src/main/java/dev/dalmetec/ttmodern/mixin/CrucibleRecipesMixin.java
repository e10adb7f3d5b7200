/*
 * Merges the addon's crucible recipes into the key-to-recipe map that CrucibleRecipes.byKey
 * returns, replacing the return value after the target method finishes.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.CrucibleRecipes;
import dev.dalmetec.ttmodern.ThaumicTinkererModern;
import dev.dalmetec.ttmodern.TinkererConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumcraft.api.crafting.CrucibleRecipe;

@Mixin(value = CrucibleRecipes.class, remap = false)
public abstract class CrucibleRecipesMixin {
    @Inject(method = "byKey", at = @At("RETURN"), cancellable = true)
    private static void addon(CallbackInfoReturnable<Map<String, CrucibleRecipe>> cir) {
        // With no addon recipes, the base map is returned as is.
        if (ThaumicTinkererModern.CRUCIBLE_RECIPES.isEmpty()) return;
        // LinkedHashMap keeps the base entries first in their order, followed by addon entries in
        // the addon map's iteration order.
        var merged = new LinkedHashMap<>(cir.getReturnValue());
        for (var entry : ThaumicTinkererModern.CRUCIBLE_RECIPES.entrySet()) {
            // Keys prefixed FIRE_ are skipped entirely while fire is disabled in config, so they
            // can never collide either.
            if (entry.getKey().startsWith("FIRE_") && !TinkererConfig.fireEnabled()) continue;
            // putIfAbsent returns the existing value on a key clash, and that aborts the whole
            // call with an exception instead of overwriting.
            if (merged.putIfAbsent(entry.getKey(), entry.getValue()) != null)
                throw new IllegalStateException("Duplicate addon crucible key: " + entry.getKey());
        }
        // Callers get a read-only view of the newly built map.
        cir.setReturnValue(Collections.unmodifiableMap(merged));
    }
}
