/*
 * Registers an always-glinting axe item that keeps a mining mode on its stack and drives an area
 * or tree break from that mode. Sneak-using the item advances the mode and, on the client, flashes
 * the new mode text on the HUD; the tooltip shows the same text. `startMining` first checks that
 * the block counts as axe material, then ray-casts along the player's view to learn the face being
 * looked at. It then hands the work to `AdvancedToolMining`. `research()` registers the research
 * entry and the infusion recipe that turns the plain Kami axe into this item.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Awakened ichor axe: sneak-use cycles mining modes; mode 2 fells trees, other modes harvest an area. */
public final class AwakenedAxe extends AxeItem implements AdvancedMiningTool
{
    /**
     * Resolving `ITEM.get()`, as `research()` and the audits do, depends on the deferred
     * registration having completed.
     */
    static final DeferredItem<AwakenedAxe> ITEM = KamiRegistries.ITEMS.register("ichor_axe_gem", AwakenedAxe::new);

    public AwakenedAxe()
    {
        // `createAttributes` adds 3.0 attack damage and -3.0 attack speed on top of the tier's own
        // values.
        super(KamiTools.TIER, KamiTools.properties().attributes(AxeItem.createAttributes(KamiTools.TIER, 3.0F, -3.0F)));
    }

    /**
     * Calling this empty method initialises the class, which runs the `ITEM` field initialiser and
     * so queues the registration.
     */
    static void init() { }

    /**
     * Returning PASS skips the vanilla axe's block actions, such as stripping logs, so clicking a
     * block leads on to `use`.
     */
    @Override public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    @Override public String toolType() { return "axe"; }
    @Override public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        // The mode is changed on both sides so that client and server stacks agree. `sidedSuccess`
        // reports SUCCESS on the client and CONSUME on the server.
        if (player.isShiftKeyDown())
        {
            AdvancedToolModes.change(stack);
            if (level.isClientSide) AdvancedToolHud.show(AdvancedToolModes.description("axe", stack).getString());
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // Without sneaking, the default item behaviour applies.
        return super.use(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flags)
    {
        super.appendHoverText(stack, context, lines, flags);
        lines.add(AdvancedToolModes.description("axe", stack));
    }

    @Override public float getDestroySpeed(ItemStack stack, BlockState state)
    {
        // Taking the larger of the axe speed and the shears speed lets blocks such as cobweb break
        // at shears speed. The axe audit checks cobweb equality.
        return Math.max(super.getDestroySpeed(stack, state), Items.SHEARS.getDestroySpeed(stack, state));
    }

    /** Mode 2 fells the connected tree; other modes harvest around the hit face. */
    @Override public void startMining(ServerPlayer player, BlockPos pos)
    {
        // Non-axe blocks return early, leaving only the normal single-block break.
        if (!AdvancedToolMining.material(player.level().getBlockState(pos), "axe")) return;
        Vec3 eye = player.getEyePosition();
        // The ray runs from the eyes for the player's interaction range. It uses outline shapes
        // and ignores fluids, so only the hit face is taken from it; the break itself is centred
        // on `pos`.
        BlockHitResult hit = player.level().clip(new ClipContext(
            eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // A miss leaves no face to choose an area from, so nothing extra is broken.
        if (hit.getType() != HitResult.Type.BLOCK) return;
        // The mode is read from the main-hand stack, not the stack passed in. `pick` combines the
        // mode with the hit face, and the predicate limits the area harvest to axe materials.
        if (AdvancedToolModes.get(player.getMainHandItem()) == 2) AdvancedToolMining.fell(player, pos);
        else AdvancedToolMining.harvest(player, pos, AdvancedToolModes.pick(AdvancedToolModes.get(player.getMainHandItem()), hit.getDirection()),
            state -> AdvancedToolMining.material(state, "axe"));
    }

    static void research()
    {
        KamiResearch r = new KamiResearch("ICHOR_AXE_GEM",
            new AspectList().add(Aspect.WATER, 2).add(Aspect.TOOL, 1).add(Aspect.TREE, 1).add(Aspect.CROP, 1),
            16, 14, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHOR_TOOLS");
        r.setPages(
            new ResearchPage("ttresearch.page.ICHOR_AXE_GEM.0"),
            MagnetResearch.page("ICHOR_AXE_GEM", ResearchPage.PageType.INFUSION_CRAFTING)
        ).registerResearchItem();

        // Components are given as suppliers, so items are resolved only when the recipe is read.
        // The list has twelve entries, with the elemental axe at index 2; the axe audit checks
        // both facts.
        ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe("ICHOR_AXE_GEM", "ICHOR_AXE_GEM", ITEM::get, 15,
            new AspectList().add(Aspect.WATER, 50).add(Aspect.MINE, 64).add(Aspect.TOOL, 32)
                .add(Aspect.TREE, 32).add(Aspect.HARVEST, 32).add(Aspect.CROP, 16).add(Aspect.SENSES, 16),
            () -> KamiTools.AXE.get(), List.of(
                () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ICHOR),
                () -> FocusResearch.item("elemental_axe"), () -> FocusResearch.item("focus_excavation"),
                () -> Items.TNT, () -> FocusResearch.item("cinnabar_cluster"),
                () -> FocusResearch.item("iron_cluster"), () -> FocusResearch.item("gold_cluster"),
                () -> Items.DIAMOND, () -> FocusResearch.item("focus_excavation"),
                () -> FocusResearch.item("elemental_axe"), () -> KamiResources.item(KamiResources.Kind.CLOTH))));
    }
}
