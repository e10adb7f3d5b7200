/*
 * Tests CropOreTags first with hand-built sources, then with the tags loaded in the running game.
 * It throws IllegalStateException at the first mismatch and prints a pass line only at the end.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import thaumcraft.api.aspects.Aspect;

final class CropOreTagsAudit {
    private static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException("TT crop ore tags: " + message);
    }

    static void run() {
        var sources = List.of(
                new CropOreTags.Source("ingotIron", List.of(new ItemStack(Items.IRON_INGOT))),
                new CropOreTags.Source("ingotCopper", List.of(new ItemStack(Items.COPPER_INGOT))),
                new CropOreTags.Source("blockIron", List.of(new ItemStack(Items.IRON_BLOCK))),
                new CropOreTags.Source("cloud", List.of(new ItemStack(Items.WHITE_WOOL))));
        var loot = new InfusedCropLoot();
        // "iron" matches ingotIron, and its capital form matches blockIron. Two items times two
        // passes gives the four entries.
        CropOreTags.expand(loot, Aspect.METAL, "iron", 1, 2, sources);
        check(loot.entries(Aspect.METAL).size() == 4, "substring family and original double expansion");
        CropOreTags.expand(loot, Aspect.EXCHANGE, "ingotCopper", 4, 1, sources);
        // The copper target puts its 4 into the stack count, while the entry weight stays 1.
        check(loot.entries(Aspect.EXCHANGE).size() == 1 && loot.entries(Aspect.EXCHANGE).getFirst().stack().getCount() == 4 && loot.entries(Aspect.EXCHANGE).getFirst().weight() == 1, "copper count four not weight four");
        CropOreTags.expand(loot, Aspect.WEATHER, "cloud", 100, 1, sources);
        // The count of 100 is copied onto the loot stack unchanged.
        check(loot.entries(Aspect.WEATHER).getFirst().stack().getCount() == 100, "cloud original oversized count");
        // expand set the counts on copies, so the first source stack still holds 1.
        check(sources.getFirst().items().getFirst().getCount() == 1, "source stacks not mutated");

        check("ingotCopper".equals(CropOreTags.legacyName(ResourceLocation.parse("c:ingots/copper")))
                && "stickWood".equals(CropOreTags.legacyName(ResourceLocation.parse("c:rods/wooden")))
                && "shard".equals(CropOreTags.legacyName(ResourceLocation.parse("tc4modern:shards"))), "modern bridge mappings");
        check("rodBlizz".equals(CropOreTags.legacyName(ResourceLocation.parse("ttinkerer:crop_ores/rod_blizz")))
                && "bucketEnder".equals(CropOreTags.legacyName(ResourceLocation.parse("ttinkerer:crop_ores/bucket_ender"))), "legal lowercase extension names map camel legacy keys");

        var runtime = CropOreTags.sources();
        // This needs the loaded registries to contain item tags mapped to sapling and shard, each
        // with at least one item.
        check(runtime.stream().anyMatch(s -> s.name().equals("sapling") && !s.items().isEmpty())
                && runtime.stream().anyMatch(s -> s.name().equals("shard") && !s.items().isEmpty()), "actual loaded vanilla and thaumcraft tags");

        var actual = InfusedCropLoot.fixed();
        CropOreTags.addAll(actual);
        // In addAll only the "shard" target is filed under MAGIC.
        check(actual.entries(Aspect.MAGIC).size() > 0, "native expansion produces shard loot");
        System.out.println("TT CROP ORE TAG AUDIT: ALL PASS (legacy substring/double expansion,count vs weight,oversized cloud,source copies,native loaded tags/shards)");
    }
}
