/*
 * Turns item tag ids into legacy camel-case names such as ingotIron and uses those names to fill
 * InfusedCropLoot. sources() walks the loaded item tags, keeps each tag that legacyName maps, and
 * records one stack per member item. expand() then matches a target text against the names, and
 * addAll() applies a fixed table of targets, one aspect each.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

final class CropOreTags {
    /**
     * The name is the legacy name, and the items are single-count stacks from that tag.
     */
    record Source(String name, List<ItemStack> items) {}

    static String legacyName(ResourceLocation id) {
        String path = id.getPath();
        // Snake-case paths under crop_ores become camel case, for example crop_ores/bucket_ender
        // to bucketEnder; empty words from doubled underscores are skipped.
        if (id.getNamespace().equals("ttinkerer") && path.startsWith("crop_ores/")) {
            String[] words = path.substring("crop_ores/".length()).split("_");
            StringBuilder name = new StringBuilder(words[0]);
            for (int i = 1; i < words.length; i++) if (!words[i].isEmpty()) {
                name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
            }
            return name.toString();
        }
        if (id.getNamespace().equals("tc4modern") && path.equals("shards")) return "shard";
        if (id.getNamespace().equals("minecraft")) {
            return switch (path) {
                case "logs" -> "logWood";
                case "planks" -> "plankWood";
                case "saplings" -> "sapling";
                default -> null;
            };
        }
        // Any other namespace has no legacy name and gets null.
        if (!id.getNamespace().equals("c") && !id.getNamespace().equals("forge")) return null;
        String[] parts = path.split("/");
        // Only the material's first letter is raised and the rest is kept as is, so
        // storage_blocks/raw_iron gives blockRaw_iron.
        if (parts.length == 2) {
            String material = parts[1];
            String suffix = Character.toUpperCase(material.charAt(0)) + material.substring(1);
            return switch (parts[0]) {
                case "ingots" -> "ingot" + suffix;
                case "nuggets" -> "nugget" + suffix;
                case "ores" -> "ore" + suffix;
                case "storage_blocks" -> "block" + suffix;
                case "dusts" -> "dust" + suffix;
                case "gears" -> "gear" + suffix;
                case "buckets" -> "bucket" + suffix;
                case "rods" -> material.equals("wooden") ? "stickWood" : "rod" + suffix;
                default -> null;
            };
        }
        // Single-segment paths, and any with three or more segments, reach this switch; paths with
        // slashes match no case and return null.
        return switch (path) {
            case "slime_balls" -> "slimeball";
            case "buckets" -> "bucket";
            case "gears" -> "gear";
            case "saplings" -> "sapling";
            default -> null;
        };
    }

    static List<Source> sources() {
        var result = new ArrayList<Source>();
        // Sorting by the full tag id makes the source order, and so the loot order, independent of
        // registry iteration order.
        BuiltInRegistries.ITEM.getTags().sorted(Comparator.comparing(pair -> pair.getFirst().location().toString()))
                .forEach(pair -> {
                    String name = legacyName(pair.getFirst().location());
                    if (name != null) {
                        var stacks = new ArrayList<ItemStack>();
                        // A stack is made only for holders that report this tag; a mapped tag with
                        // no such holder still adds a Source with an empty list.
                        for (var item : pair.getSecond()) if (item.is(pair.getFirst())) stacks.add(new ItemStack(item));
                        result.add(new Source(name, stacks));
                    }
                });
        return result;
    }

    static void expand(InfusedCropLoot loot, Aspect aspect, String target, int count, int repeats, List<Source> sources) {
        // The capital form raises the first letter and lowers the rest, so "iron" also matches
        // ingotIron through "Iron", while "ingotCopper" becomes "Ingotcopper", which matches only
        // by the plain form.
        String capital = target.isEmpty() ? target : Character.toUpperCase(target.charAt(0)) + target.substring(1).toLowerCase(Locale.ROOT);
        // Each pass re-adds every match, so repeats of 2 produces two entries per item, each with
        // weight 1.
        for (int pass = 0; pass < repeats; ++pass) for (var source : sources) if (source.name().contains(target) || source.name().contains(capital)) {
            for (var item : source.items()) {
                // Work on a copy so that setCount leaves the shared source stacks untouched.
                var stack = item.copy();
                stack.setCount(count);
                loot.add(aspect, stack, 1);
            }
        }
    }

    static void addAll(InfusedCropLoot loot) {
        var sources = sources();
        // Targets are substrings, so "wood" matches logWood, plankWood and stickWood, and "bucket"
        // below also matches bucketEnder, which then appears under both ELDRITCH and VOID.
        expand(loot, Aspect.ELDRITCH, "bucketEnder", 1, 2, sources);
        expand(loot, Aspect.TREE, "wood", 1, 2, sources);
        expand(loot, Aspect.COLD, "rodBlizz", 1, 2, sources);
        expand(loot, Aspect.PLANT, "sapling", 1, 2, sources);
        expand(loot, Aspect.SLIME, "slime", 1, 2, sources);
        expand(loot, Aspect.MECHANISM, "gear", 1, 2, sources);
        expand(loot, Aspect.METAL, "iron", 1, 2, sources);
        expand(loot, Aspect.EXCHANGE, "ingotCopper", 4, 1, sources);
        expand(loot, Aspect.MAGIC, "shard", 1, 2, sources);
        expand(loot, Aspect.WEATHER, "cloud", 100, 1, sources);
        expand(loot, Aspect.VOID, "bucket", 1, 2, sources);
    }
}
