package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The ores of the bedrock dimension, each with its weight and legacy ore-dictionary name. Common
 * ores are the first block of the block tag c:ores/<material> (or else minecraft:<material>_ores);
 * the six infused stones are tc4modern:<aspect>_infused_stone.
 */
enum BedrockOres {
    COAL("coal", 2648, false),
    IRON("iron", 1600, false),
    GOLD("gold", 220, false),
    COPPER("copper", 1400, false),
    REDSTONE("redstone", 700, false),
    LAPIS("lapis", 120, false),
    DIAMOND("diamond", 67, false),
    EMERALD("emerald", 40, false),
    QUARTZ("quartz", 600, false),
    CINNABAR("cinnabar", 150, false),
    AMBER("amber", 150, false),
    FIRESTONE("firestone", 30, false),
    AIR("air", 200, true),
    EARTH("earth", 200, true),
    FIRE("fire", 200, true),
    WATER("water", 200, true),
    ORDER("order", 200, true),
    ENTROPY("entropy", 200, true);

    record Entry(BedrockOres kind, Block block) {}

    private final String material;
    private final int weight;
    private final boolean infused;

    BedrockOres(String material, int weight, boolean infused) {
        this.material = material;
        this.weight = weight;
        this.infused = infused;
    }

    /** "oreCoal" and the like; infused stones are "oreInfusedAir" and the like. */
    String legacyName() {
        String name = CropOreTags.legacyName(ResourceLocation.fromNamespaceAndPath("c", "ores/" + material));
        return infused ? "oreInfused" + name.substring(3) : name;
    }

    /** The ore block, or AIR when nothing provides it. */
    Block block() {
        if (infused) return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tc4modern", material + "_infused_stone"));
        for (ResourceLocation tag : List.of(ResourceLocation.fromNamespaceAndPath("c", "ores/" + material),
                ResourceLocation.withDefaultNamespace(material + "_ores")))
            for (Holder<Block> holder : BuiltInRegistries.BLOCK.getTagOrEmpty(TagKey.create(Registries.BLOCK, tag)))
                return holder.value();
        return Blocks.AIR;
    }

    /** One entry per kind whose block exists and whose legacy name is not blacklisted. */
    static List<Entry> entries(Set<String> blacklist) {
        List<Entry> entries = new ArrayList<>();
        for (BedrockOres kind : values()) {
            Block block = kind.block();
            if (block != Blocks.AIR && !blacklist.contains(kind.legacyName())) entries.add(new Entry(kind, block));
        }
        return entries;
    }

    /**
     * Draws nextInt(total weight) once and walks the cumulative weights; an empty list gives gold
     * ore without drawing.
     */
    static Block choose(Random random, List<Entry> entries) {
        if (entries.isEmpty()) return Blocks.GOLD_ORE;
        int total = 0;
        for (Entry entry : entries) total += entry.kind().weight;
        int draw = random.nextInt(total);
        for (Entry entry : entries) {
            draw -= entry.kind().weight;
            if (draw < 0) return entry.block();
        }
        return entries.getLast().block();
    }
}
