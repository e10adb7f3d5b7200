/*
 * Checks the ichor tools at run time, using a live server, and throws IllegalStateException with a
 * label at the first check that fails. For each tool it finds the arcane recipe by its key and
 * rebuilds the crafting grid from the same patterns. It then confirms that the recipe matches only
 * when the research is done, and checks the cost, output, attack damage, glint, rarity,
 * enchantability and unbreakability. It also checks that taking damage has no effect and that
 * these survive a save and reload. After that it checks mining ability and speed, then the
 * research entry's parents, pages and warp, and finally prints a summary.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.ResearchWarp;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.Blocks;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class KamiToolsAudit {
    static void check(boolean condition, String label) {
        if (!condition) throw new IllegalStateException("TT KAMI tools: " + label);
    }

    static void run(MinecraftServer server) {
        // These four arrays are indexed together and must stay in the same order and hold the same
        // values as the recipe calls in KamiTools.register.
        String[] keys = {"ICHOR_PICK", "ICHOR_SHOVEL", "ICHOR_AXE", "ICHOR_SWORD"};
        List<TieredItem> items = List.of(KamiTools.PICK.get(), KamiTools.SHOVEL.get(), KamiTools.AXE.get(), KamiTools.SWORD.get());
        Aspect[] aspects = {Aspect.FIRE, Aspect.EARTH, Aspect.WATER, Aspect.AIR};
        String[] patterns = {"III R  R ", " I  R  R ", "II IR  R ", " I  I  R "};
        for (int i = 0; i < 4; i++) {
            String key = keys[i];
            // If no entry has this key, the lookup throws NoSuchElementException before any
            // labelled check can run.
            ArcaneRecipes.Entry recipe = ArcaneRecipes.entries().stream().filter(r -> r.key().equals(key)).findFirst().orElseThrow();
            var grid = new ArrayList<ItemStack>();
            for (char c : patterns[i].toCharArray()) grid.add(c == ' ' ? ItemStack.EMPTY : new ItemStack(c == 'I'
                    ? KamiResources.item(KamiResources.Kind.ICHORIUM) : WandParts.RODS.get("silverwood").get()));
            // The result is compared by identity, so the grid must resolve to the registered entry
            // itself. With no research done, the lookup must return null, which shows the recipe
            // is locked.
            check(ArcaneRecipes.find(grid, Set.of("ICHOR_TOOLS")) == recipe
                    && ArcaneRecipes.find(grid, Set.of()) == null, "native recipe/lock " + key);
            check(recipe.cost().size() == 1 && recipe.cost().getAmount(aspects[i]) == 75
                    && recipe.output().is(items.get(i)), "original cost/output " + key);

            ItemStack stack = new ItemStack(items.get(i));
            // This adds up every attack-damage modifier on a new stack. For the sword, the
            // expected value is 9.
            double damage = stack.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                    .filter(e -> e.attribute().equals(Attributes.ATTACK_DAMAGE))
                    .mapToDouble(e -> e.modifier().amount()).sum();
            check(damage == (new int[]{7, 6, 8, 9})[i], "original 1.7.10 attack attribute " + key);
            check(stack.hasFoil() && stack.getRarity() == Rarity.EPIC && stack.getMaxStackSize() == 1
                    && !stack.isDamageableItem() && items.get(i).getEnchantmentValue() == 25,
                    "original foil/rarity/unbreakable/enchantability " + key);
            // A large amount of damage is applied with no player and a callback that does nothing.
            // Because the stack is unbreakable, its count and damage value must stay unchanged.
            stack.hurtAndBreak(10000, server.overworld(), null, item -> {});
            check(stack.getCount() == 1 && stack.getDamageValue() == 0, "native durability immunity " + key);
            // This saves the stack to NBT and parses it back. The unbreakable state lives in the
            // stored component, while the glint comes from the item's override, so the glint only
            // depends on the item type surviving.
            ItemStack restored = ItemStack.parseOptional(server.registryAccess(),
                    (CompoundTag) stack.save(server.registryAccess()));
            check(!restored.isDamageableItem() && restored.hasFoil(), "native persistence " + key);
        }

        ItemStack pick = new ItemStack(KamiTools.PICK.get());
        // Obsidian and ancient debris need a high-tier pick, so these checks exercise the tier's
        // tag of blocks it cannot mine. The value 10 is the tier's mining speed.
        check(pick.isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState())
                && pick.isCorrectToolForDrops(Blocks.ANCIENT_DEBRIS.defaultBlockState())
                && pick.getDestroySpeed(Blocks.STONE.defaultBlockState()) == 10f, "tier4 pick mining");
        check(new ItemStack(KamiTools.AXE.get()).getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()) == 10f
                && new ItemStack(KamiTools.SHOVEL.get()).getDestroySpeed(Blocks.DIRT.defaultBlockState()) == 10f,
                "axe/shovel mining speed");
        ResearchItem research = ResearchCategories.getResearch("ICHOR_TOOLS");
        check(research instanceof KamiResearch && research.getPages().length == 5
                && Arrays.equals(research.parents, new String[]{"ICHORIUM"})
                && Arrays.asList(research.parentsHidden).contains("ROD_ICHORCLOTH")
                && ResearchWarp.amount("ICHOR_TOOLS") == 2, "research progression/pages/warp");
        // Page 0 is the text page, so recipe pages 1 to 4 must follow the key order pick, shovel,
        // axe, sword.
        for (int i = 0; i < 4; i++) check(research.getPages()[i + 1].recipeKey.equals(keys[i]), "original page order");
        System.out.println("TT KAMI TOOLS AUDIT: ALL PASS (four native original recipes/costs/locks,"
                + "unbreakable durability/persistence,enchantability,tier4 mining/speed,research/pages/warp)");
    }
}
