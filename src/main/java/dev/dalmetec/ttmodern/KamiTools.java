/*
 * Creates four tools that cannot be broken and always show the enchantment glint, all sharing one
 * tier, and queues them for item registration as the class loads. The register method then adds
 * the ICHOR_TOOLS research entry with a text page and four recipe pages, followed by one arcane
 * recipe per tool. Each recipe grid comes from a nine-character pattern read row by row. Register
 * must run after the item registry is filled, because it calls get() on each deferred item.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchPage;

final class KamiTools {
    /**
     * The tier's arguments are: blocks it cannot mine are given by the netherite tag, 1 use,
     * mining speed 10, attack bonus 5, enchantability 25, and no repair ingredient. The use count
     * has no effect, because every item built from properties() is unbreakable.
     */
    static final Tier TIER = new SimpleTier(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 1, 10f, 5f, 25, () -> Ingredient.EMPTY);

    /**
     * A new Properties object is built on each call, because every tool then adds its own
     * attributes to it. Unbreakable(false) prevents durability loss and hides the unbreakable
     * tooltip line.
     */
    static Item.Properties properties() {
        return new Item.Properties().rarity(Rarity.EPIC)
                .component(DataComponents.UNBREAKABLE, new Unbreakable(false));
    }

    /**
     * The attack modifier is the 2 given here plus the tier bonus of 5, which makes 7.
     */
    static final DeferredItem<PickaxeItem> PICK = KamiRegistries.ITEMS.register("ichor_pick", () ->
            new PickaxeItem(TIER, properties().attributes(PickaxeItem.createAttributes(TIER, 2f, -2.8f))) {
                @Override public boolean isFoil(ItemStack stack) { return true; }
            });
    static final DeferredItem<ShovelItem> SHOVEL = KamiRegistries.ITEMS.register("ichor_shovel", () ->
            new ShovelItem(TIER, properties().attributes(ShovelItem.createAttributes(TIER, 1f, -3f))) {
                // Returning PASS turns off the shovel's right-click action of making paths.
                @Override public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
                @Override public boolean isFoil(ItemStack stack) { return true; }
            });
    static final DeferredItem<AxeItem> AXE = KamiRegistries.ITEMS.register("ichor_axe", () ->
            new AxeItem(TIER, properties().attributes(AxeItem.createAttributes(TIER, 3f, -3f))) {
                // Returning PASS turns off the axe's right-click stripping and scraping actions.
                @Override public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
                @Override public boolean isFoil(ItemStack stack) { return true; }
            });
    static final DeferredItem<SwordItem> SWORD = KamiRegistries.ITEMS.register("ichor_sword", IchorSword::new);
    /**
     * Calling this empty method starts class initialization, and that runs the static register
     * calls above.
     */
    static void init() {}

    static void register() {
        var r = new KamiResearch("ICHOR_TOOLS", new AspectList().add(Aspect.TOOL, 2).add(Aspect.WEAPON, 1).add(Aspect.METAL, 1).add(Aspect.CRAFT, 1),
                13, 12, 5, new ItemStack(PICK.get()));
        r.setParents("ICHORIUM");
        r.setParentsHidden("ROD_ICHORCLOTH");
        r.setPages(new ResearchPage("ttresearch.page.ICHOR_TOOLS.0"),
                MagnetResearch.page("ICHOR_PICK", ResearchPage.PageType.ARCANE_CRAFTING),
                MagnetResearch.page("ICHOR_SHOVEL", ResearchPage.PageType.ARCANE_CRAFTING),
                MagnetResearch.page("ICHOR_AXE", ResearchPage.PageType.ARCANE_CRAFTING),
                MagnetResearch.page("ICHOR_SWORD", ResearchPage.PageType.ARCANE_CRAFTING)).registerResearchItem();
        // The pattern "III R  R " is read row by row as "III", " R ", " R ", which gives a pickaxe
        // shape: three ichorium across the top and two rods down the middle.
        recipe("ICHOR_PICK", PICK.get(), Aspect.FIRE, "III R  R ");
        recipe("ICHOR_SHOVEL", SHOVEL.get(), Aspect.EARTH, " I  R  R ");
        recipe("ICHOR_AXE", AXE.get(), Aspect.WATER, "II IR  R ");
        recipe("ICHOR_SWORD", SWORD.get(), Aspect.AIR, " I  I  R ");
    }

    /**
     * Each pattern must be exactly nine characters, because the entry declares a 3 by 3 grid. A
     * space is an empty slot, 'I' is ichorium, and any other character is a silverwood rod.
     */
    static void recipe(String key, net.minecraft.world.item.Item output, Aspect aspect, String pattern) {
        var ingredients = new ArrayList<Ingredient>();
        var predicates = new ArrayList<java.util.function.Predicate<ItemStack>>();
        for (char c : pattern.toCharArray()) {
            Ingredient ingredient = c == ' ' ? Ingredient.EMPTY : Ingredient.of(c == 'I'
                    ? KamiResources.item(KamiResources.Kind.ICHORIUM) : WandParts.RODS.get("silverwood").get());
            ingredients.add(ingredient);
            // Empty slots get a null predicate to match Ingredient.EMPTY in the ingredient list,
            // so both lists keep nine entries in the same order.
            predicates.add(c == ' ' ? null : ingredient::test);
        }
        // The recipe is locked behind ICHOR_TOOLS research and costs 75 of the tool's single
        // aspect. The pattern is marked as mirrored.
        ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(key, "ICHOR_TOOLS", 3, 3, ingredients,
                new ItemStack(output), new AspectList().add(aspect, 75), new ArcanePattern("ICHOR_TOOLS", 3, 3, predicates).setMirrored(true)));
    }
}
