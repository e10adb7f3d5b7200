package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.WarpConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Recall focus: holding the wand for 61 ticks travels to the warp gate that the first bound sky
 * pearl of the hotbar names, for 40 vis each of air, earth and order (discounted by gear), paid
 * only when the journey happens. The pearl stays.
 */
public final class RecallFocus extends TinkererFocus {
    static final DeferredItem<RecallFocus> ITEM = KamiRegistries.ITEMS.register("focus_recall", RecallFocus::new);

    /** Loads the class (queuing ITEM) and makes the focus epic. */
    static void init(IEventBus bus) { epic(bus, ITEM); }

    /** Gives the item the EPIC rarity component once components are built, when KAMI is on. */
    static void epic(IEventBus bus, DeferredItem<? extends Item> item) {
        bus.addListener((ModifyDefaultComponentsEvent event) -> {
            if (KamiStartupConfig.enabled()) event.modify(item, builder -> builder.set(DataComponents.RARITY, Rarity.EPIC));
        });
    }

    public String getSortingHelperBase() { return "RECALL"; }
    public int getFocusColor(ItemStack focus) { return 0x6CC8FF; }
    public boolean isVisCostPerTick(ItemStack focus) { return false; }
    @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[0]; }

    /** Centivis per cast. */
    public AspectList getVisCost(ItemStack focus) {
        return new AspectList().add(Aspect.AIR, 4000).add(Aspect.EARTH, 4000).add(Aspect.ORDER, 4000);
    }

    /**
     * Server side, from the 61st tick of use: the first bound pearl in hotbar slots 0-8 decides.
     * A pearl of another dimension, too little vis or a destination that is not an unlocked gate
     * refuses at no cost; after travelling the vis is paid and the use ends.
     */
    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (player.level().isClientSide || wand.getUseDuration(player) - count < 61) return;
        ItemStack pearl = ItemStack.EMPTY;
        for (int slot = 0; slot < 9 && pearl.isEmpty(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(SkyPearl.ITEM.get()) && SkyPearlData.attuned(stack)) pearl = stack;
        }
        if (pearl.isEmpty() || !SkyPearlData.dimension(pearl).equals(player.level().dimension().location())) return;
        BlockPos destination = SkyPearlData.position(pearl);
        AspectList cost = getVisCost(wand);
        if (!FociContent.consumeAllVis(wand, player, cost, false) || !WarpGateEntity.teleport(player, destination)) return;
        FociContent.consumeAllVis(wand, player, cost, true);
        player.stopUsingItem();
    }

    /** The research needs mirrors allowed; the recipe is added regardless. */
    static void research() {
        if (WarpConfig.allowMirrors()) {
            KamiResearch r = new KamiResearch("FOCUS_RECALL",
                    new AspectList().add(Aspect.TRAVEL, 2).add(Aspect.ELDRITCH, 1).add(Aspect.MAGIC, 1),
                    7, 3, 5, new ItemStack(ITEM.get()));
            r.setParents("WARP_GATE");
            r.setPages(FocusResearch.text("FOCUS_RECALL", 0),
                    MagnetResearch.page("FOCUS_RECALL", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        }
        FocusResearch.infusion("FOCUS_RECALL", ITEM::get, 7,
                new AspectList().add(Aspect.TRAVEL, 64).add(Aspect.ELDRITCH, 32).add(Aspect.MAGIC, 32).add(Aspect.AIR, 16),
                () -> FocusResearch.item("focus_portable_hole"), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> KamiResources.item(KamiResources.Kind.CLOTH),
                        () -> Items.ENDER_PEARL, () -> KamiResources.item(KamiResources.Kind.ICHOR),
                        () -> FocusResearch.item("mirror"), () -> KamiResources.item(KamiResources.Kind.CLOTH)));
    }
}
