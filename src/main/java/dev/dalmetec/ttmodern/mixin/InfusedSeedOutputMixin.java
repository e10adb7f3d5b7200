/*
 * Overrides an infusion recipe's output with an infused seed stack whenever InfusedSeedRecipes has
 * one for the recipe's key.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.ttmodern.InfusedSeedRecipes;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InfusionItemRecipes.Recipe.class, remap = false)
abstract class InfusedSeedOutputMixin {
    /**
     * Shadow of the recipe's key accessor, used to look up the seed output.
     */
    @Shadow
    public abstract String key();

    @Inject(method = "outputStack", at = @At("HEAD"), cancellable = true)
    private void seed(ItemStack input, CallbackInfoReturnable<ItemStack> cir) {
        var result = InfusedSeedRecipes.output(key());
        // An empty stack means this key has no seed output, so the target method runs; otherwise
        // it is skipped and input plays no part.
        if (!result.isEmpty()) cir.setReturnValue(result);
    }
}
