package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.WandData;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;
import thaumcraft.common.lib.vis.VisStorage;

/**
 * Experience drain focus: every tick of use turns 15 experience points into 5 vis (500 centivis)
 * of the primal the wand holds least of, skipping full ones; a full wand takes nothing.
 */
public final class XPDrainFocus extends TinkererFocus {
    static final DeferredItem<XPDrainFocus> ITEM = KamiRegistries.ITEMS.register("focus_xp_drain", XPDrainFocus::new);

    /** Loads the class (queuing ITEM) and makes the focus epic. */
    static void init(IEventBus bus) { RecallFocus.epic(bus, ITEM); }

    public String getSortingHelperBase() { return "XPDRAIN"; }
    public int getFocusColor(ItemStack focus) { return 0x40FF40; }
    public boolean isVisCostPerTick(ItemStack focus) { return true; }
    public AspectList getVisCost(ItemStack focus) { return new AspectList(); }
    @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[0]; }

    /**
     * Server side. Needs 15 experience points; the primal with the least vis below capacity (the
     * first one on ties) gets 500 centivis, clamped at capacity, and the full 15 points are taken.
     */
    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (player.level().isClientSide || currentExperience(player) < 15) return;
        int capacity = WandData.capacity(wand);
        Aspect target = null;
        for (Aspect aspect : Aspect.getPrimalAspects()) {
            int vis = WandData.get(wand, aspect);
            if (vis < capacity && (target == null || vis < WandData.get(wand, target))) target = aspect;
        }
        if (target == null) return;
        Aspect chosen = target;
        CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> VisStorage.addRealVis(tag, chosen, 500, true, capacity));
        setExperience(player, currentExperience(player) - 15);
    }

    /** Points the player holds now, summed from level and progress. */
    private static int currentExperience(Player player) {
        int level = player.experienceLevel;
        int points = Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        for (int i = 0; i < level; i++) {
            player.experienceLevel = i;
            points += player.getXpNeededForNextLevel();
        }
        player.experienceLevel = level;
        return points;
    }

    /** Sets the total points and derives level and progress from it, starting at level 0. */
    static void setExperience(Player player, int total) {
        player.totalExperience = total;
        player.experienceLevel = 0;
        while (total >= player.getXpNeededForNextLevel()) {
            total -= player.getXpNeededForNextLevel();
            player.experienceLevel++;
        }
        player.experienceProgress = (float) total / player.getXpNeededForNextLevel();
    }

    static void research() {
        KamiResearch r = new KamiResearch("FOCUS_XP_DRAIN",
                new AspectList().add(Aspect.MIND, 2).add(Aspect.MAGIC, 1).add(Aspect.EXCHANGE, 1),
                13, 6, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHORIUM");
        r.setPages(FocusResearch.text("FOCUS_XP_DRAIN", 0),
                MagnetResearch.page("FOCUS_XP_DRAIN", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("FOCUS_XP_DRAIN", ITEM::get, 7,
                new AspectList().add(Aspect.MIND, 64).add(Aspect.MAGIC, 32).add(Aspect.EXCHANGE, 32).add(Aspect.GREED, 16),
                () -> KamiResources.item(KamiResources.Kind.ICHORIUM), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.EXPERIENCE_BOTTLE,
                        () -> Items.LAPIS_LAZULI, () -> ThaumicTinkererModern.XP_TALISMAN.get(),
                        () -> Items.ENCHANTING_TABLE, () -> KamiResources.item(KamiResources.Kind.ICHOR)));
    }
}
