package dev.dalmetec.ttmodern;

import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Research "SHARE_TOME": an auto-unlocked entry with one text page. The tome is made at a crafting
 * table (ShareTomeRecipe), so no recipe page goes with it.
 */
final class ShareTomeResearch {
    private ShareTomeResearch() {}

    static void register() {
        FocusResearch.entry("SHARE_TOME", new ItemStack(ThaumicTinkererModern.SHARE_TOME.get()),
                new AspectList().add(Aspect.MIND, 2).add(Aspect.EXCHANGE, 1), -4, 2, 1)
                .setAutoUnlock().setRound().setPages(FocusResearch.text("SHARE_TOME", 0)).registerResearchItem();
    }
}
