// Stand-in for the base mod's InfusionItemRecipes (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** The infusion altar recipes; addons merge theirs into the list all() returns. */
public final class InfusionItemRecipes {
    /** A central item surrounded by components on pedestals, costing essentia, gated by research. */
    public record Recipe(String key, String research, Supplier<Item> output, int instability, AspectList aspects,
                         Supplier<Item> central, List<Supplier<Item>> components) {
        /** A new stack of the output for each craft. */
        public ItemStack outputStack(ItemStack input) {
            return new ItemStack(output.get());
        }

        /** One new stack per component, in order. */
        public List<ItemStack> componentStacks() {
            List<ItemStack> stacks = new ArrayList<>();
            for (Supplier<Item> component : components) stacks.add(new ItemStack(component.get()));
            return stacks;
        }

        /** Same central item and the same components in any order, each used once, with the research known. */
        boolean matches(List<ItemStack> parts, ItemStack input, Set<String> known) {
            if (!known.contains(research) || !input.is(central.get())) return false;
            List<ItemStack> left = new ArrayList<>(componentStacks());
            if (left.size() != parts.size()) return false;
            for (ItemStack part : parts) {
                int index = -1;
                for (int i = 0; i < left.size() && index < 0; i++) if (fits(part, left.get(i))) index = i;
                if (index < 0) return false;
                left.remove(index);
            }
            return true;
        }

        /**
         * The same item, carrying each component value the wanted stack sets beyond its item's
         * defaults (a potion's contents); other components of the part do not matter.
         */
        private static boolean fits(ItemStack part, ItemStack wanted) {
            if (!part.is(wanted.getItem())) return false;
            Map<DataComponentType<?>, Object> defaults = new ItemStack(wanted.getItem()).getComponentValues();
            for (Map.Entry<DataComponentType<?>, Object> own : wanted.getComponentValues().entrySet())
                if (!Objects.equals(own.getValue(), defaults.get(own.getKey()))
                        && !Objects.equals(own.getValue(), part.get(own.getKey()))) return false;
            return true;
        }
    }

    private InfusionItemRecipes() {}

    /** A read-only list of the base recipes, built on each call. */
    public static List<Recipe> all() {
        return List.of(new Recipe("LEVITATOR", "LEVITATOR", () -> BuiltInRegistries.ITEM.get(TC4Modern.id("levitator")), 2,
                new AspectList().add(Aspect.FLIGHT, 8).add(Aspect.MOTION, 8), () -> Items.PISTON,
                List.of(() -> TC4Modern.SHARDS.get(0).get(), () -> Items.FEATHER, () -> TC4Modern.SHARDS.get(0).get(), () -> Items.FEATHER)));
    }

    /** The first recipe that matches, or null. */
    public static Recipe match(List<ItemStack> components, ItemStack central, Set<String> known) {
        for (Recipe recipe : all()) if (recipe.matches(components, central, known)) return recipe;
        return null;
    }
}
