package dev.dalmetec.ttmodern;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchItem;

/**
 * Research entry of the KAMI tier in the THAUMICTINKERER category. Name and lore come from
 * ttresearch.name.<key> and ttresearch.lore.<key>. Hidden parents start as an empty list rather
 * than null; setParentsHidden replaces it as usual.
 */
final class KamiResearch extends ResearchItem {
    KamiResearch(String key, AspectList aspects, int column, int row, int complexity, ItemStack icon) {
        super(key, "THAUMICTINKERER", aspects, column, row, complexity, icon);
        setParentsHidden();
    }

    @Override public String getName() { return Component.translatable("ttresearch.name." + key).getString(); }
    @Override public String getText() { return Component.translatable("ttresearch.lore." + key).getString(); }
}
