/*
 * Extends the base recipe-book bridge with workbench panels for this addon's recipes and a
 * rotating seed page. The clock rewrites the draw key INFUSED_POTIONS into one of four numbered
 * keys. drawAddon resolves any key starting with ttinkerer: through the client's recipe manager
 * and draws the result and ingredients. With no level, no connection or no matching recipe, the
 * base draw runs instead.
 */
package dev.dalmetec.ttmodern.mixin;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Bridge TTinkerer vanilla recipe IDs into TC4Modern's manual-like recipe-book panels. */
@Mixin(targets = "dev.dalmetec.tc4modern.RecipeBookBridge", remap = false)
public abstract class RecipeBookMixin {
    @ModifyVariable(method = "draw", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private static String infusedSeedCycle(String key) {
        if (!key.equals("INFUSED_POTIONS")) {
            return key;
        }
        // Whole seconds modulo 4 give a suffix from 0 to 3 that advances each second; at
        // 10,002,500 ms the key becomes INFUSED_POTIONS2.
        return "INFUSED_POTIONS" + (System.currentTimeMillis() / 1000L % 4L);
    }

    @Inject(method = "draw", at = @At("HEAD"), cancellable = true)
    private static void drawAddon(GuiGraphics gui, String key, int x, int y, CallbackInfoReturnable<Boolean> cir) {
        if (!key.startsWith("ttinkerer:")) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.getConnection() == null) {
            return;
        }
        Optional<RecipeHolder<?>> found = mc.getConnection().getRecipeManager().byKey(ResourceLocation.parse(key));
        if (found.isEmpty()) {
            return;
        }
        Recipe<?> recipe = found.get().value();
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        // Non-shaped recipes are laid out three per row.
        int width = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        MutableComponent title = Component.translatable("recipe.type.workbench");
        gui.drawString(mc.font, title, x + 56 - mc.font.width(title) / 2, y, 0x505050, false);
        ItemStack out = recipe.getResultItem(mc.level.registryAccess());
        gui.renderItem(out, x + 48, y + 32);
        gui.renderItemDecorations(mc.font, out, x + 48, y + 32);
        for (int i = 0; i < ingredients.size(); i++) {
            ItemStack[] options = ingredients.get(i).getItems();
            if (options.length == 0) {
                continue;
            }
            // An ingredient with several matching items shows one option per second.
            ItemStack stack = options[(int) (System.currentTimeMillis() / 1000L % options.length)];
            // Slots sit 32 pixels apart, with the column and row taken from the index and width;
            // with width 3, index 4 lands at x + 48, y + 108.
            int sx = x + 16 + i % width * 32;
            int sy = y + 76 + i / width * 32;
            gui.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0x30303030);
            gui.renderItem(stack, sx, sy);
        }
        // Returning true cancels the base draw for this key.
        cir.setReturnValue(true);
    }
}
