/*
 * Registers the awakened ichor shovel item and hooks it into the shared awakened-tool code in
 * AwakenedPick. Sneak-use goes through AwakenedPick.cycle to step the stored mode, and the tooltip
 * appends the current mode's description. A block break reaches startMining through AwakenedPick's
 * break hook, which harvests the area that AdvancedToolModes::shovel gives for the current mode
 * and the face looked at. research() registers the research entry and an infusion recipe built on
 * the shared twelve-part component list.
 */
package dev.dalmetec.ttmodern;


import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Awakened ichor shovel: sneak-use cycles modes; breaks harvest a 5x5 plane or a 16-high column. */
public final class AwakenedShovel extends ShovelItem implements AdvancedMiningTool {
    static final DeferredItem<AwakenedShovel> ITEM = KamiRegistries.ITEMS.register("ichor_shovel_gem", AwakenedShovel::new);

    public AwakenedShovel() {
        // The 1.0F and -3.0F are the attack damage and attack speed modifiers that
        // ShovelItem.createAttributes builds on top of the shared tier.
        super(KamiTools.TIER, KamiTools.properties().attributes(ShovelItem.createAttributes(KamiTools.TIER, 1.0F, -3.0F)));
    }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    @Override public String toolType() { return "shovel"; }
    @Override public boolean isFoil(ItemStack stack) { return true; }

    /** No path making, so sneak-use reaches use() even when aimed at a block. */
    @Override public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // When the player is not sneaking, the supplier hands the call to ShovelItem's own use, so
        // only sneak-use changes the mode.
        return AwakenedPick.cycle("shovel", level, player, hand, () -> super.use(level, player, hand));
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flags) {
        super.appendHoverText(stack, context, lines, flags);
        lines.add(AdvancedToolModes.description("shovel", stack));
    }

    @Override public void startMining(ServerPlayer player, BlockPos pos) {
        // The "shovel" key is checked against the broken block and again against each block in the
        // area, so breaking a non-shovel block harvests nothing extra.
        AwakenedPick.mine(player, pos, "shovel", AdvancedToolModes::shovel);
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHOR_SHOVEL_GEM",
                new AspectList().add(Aspect.EARTH, 2).add(Aspect.TOOL, 1).add(Aspect.MINE, 1).add(Aspect.MOTION, 1),
                15, 16, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHOR_TOOLS");
        r.setPages(FocusResearch.text("ICHOR_SHOVEL_GEM", 0),
                MagnetResearch.page("ICHOR_SHOVEL_GEM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        // The recipe's centre item is the plain ichor shovel. Because gemParts repeats its first
        // two arguments, the elemental shovel and the excavation focus each fill two of the twelve
        // slots, and TNT fills one.
        FocusResearch.infusion("ICHOR_SHOVEL_GEM", ITEM::get, 15,
                new AspectList().add(Aspect.EARTH, 82).add(Aspect.MINE, 64).add(Aspect.TOOL, 32)
                        .add(Aspect.MOTION, 32).add(Aspect.VOID, 32).add(Aspect.CRYSTAL, 16).add(Aspect.SENSES, 16),
                () -> KamiTools.SHOVEL.get(), AwakenedPick.gemParts(() -> FocusResearch.item("elemental_shovel"),
                        () -> FocusResearch.item("focus_excavation"), () -> Items.TNT));
    }
}
