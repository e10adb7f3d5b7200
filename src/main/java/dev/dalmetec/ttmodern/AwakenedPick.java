package dev.dalmetec.ttmodern;


import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Awakened ichor pick: sneak-use cycles its three mining modes, each break harvests the mode's
 * area, and it mines bedrock at full speed (left-clicking bedrock with it opens the bedrock
 * portal). This class also holds what the awakened tools share, including the break hook that
 * starts every advanced mining tool's area mining.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class AwakenedPick extends PickaxeItem implements AdvancedMiningTool {
    static final DeferredItem<AwakenedPick> ITEM = KamiRegistries.ITEMS.register("ichor_pick_gem", AwakenedPick::new);

    public AwakenedPick() {
        super(KamiTools.TIER, KamiTools.properties().attributes(PickaxeItem.createAttributes(KamiTools.TIER, 2.0F, -2.8F)));
    }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    @Override public String toolType() { return "pick"; }
    @Override public boolean isFoil(ItemStack stack) { return true; }

    @Override public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.is(Blocks.BEDROCK) ? Float.MAX_VALUE : super.getDestroySpeed(stack, state);
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return cycle("pick", level, player, hand, () -> super.use(level, player, hand));
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flags) {
        super.appendHoverText(stack, context, lines, flags);
        lines.add(AdvancedToolModes.description("pick", stack));
    }

    @Override public void startMining(ServerPlayer player, BlockPos pos) {
        mine(player, pos, "pick", AdvancedToolModes::pick);
    }

    /**
     * Sneak-use steps the held tool's mode on both sides (the client also shows the mode text);
     * any other use falls through to the given default.
     */
    static InteractionResultHolder<ItemStack> cycle(String tool, Level level, Player player, InteractionHand hand,
                                                    Supplier<InteractionResultHolder<ItemStack>> otherwise) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) return otherwise.get();
        AdvancedToolModes.change(stack);
        if (level.isClientSide) AdvancedToolHud.show(AdvancedToolModes.description(tool, stack).getString());
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * When the broken block counts as the tool's material, harvests the area that the held tool's
     * mode gives for the face the player looks at (found again by a ray over block reach).
     */
    static void mine(ServerPlayer player, BlockPos pos, String material,
                     BiFunction<Integer, Direction, AdvancedToolModes.Bounds> shape) {
        if (!AdvancedToolMining.material(player.level().getBlockState(pos), material)) return;
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = player.level().clip(new ClipContext(
                eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return;
        AdvancedToolMining.harvest(player, pos, shape.apply(AdvancedToolModes.get(player.getMainHandItem()), hit.getDirection()),
                state -> AdvancedToolMining.material(state, material));
    }

    /**
     * A player's break with an advanced mining tool in the main hand starts its area mining. It
     * runs last, so a break cancelled by anyone never starts it, and breaks made by the area
     * mining itself do not start it again.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void breaking(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && !AdvancedToolMining.breaking(player)
                && player.getMainHandItem().getItem() instanceof AdvancedMiningTool tool)
            tool.startMining(player, event.getPos());
    }

    /**
     * The twelve infusion components of the awakened tools: ichorium, ichor, the tool, two extras,
     * cinnabar, iron and gold clusters, diamond, the first extra again, the tool again, ichor cloth.
     */
    static List<Supplier<Item>> gemParts(Supplier<Item> tool, Supplier<Item> first, Supplier<Item> second) {
        return List.of(
                () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ICHOR),
                tool, first, second, () -> FocusResearch.item("cinnabar_cluster"),
                () -> FocusResearch.item("iron_cluster"), () -> FocusResearch.item("gold_cluster"),
                () -> Items.DIAMOND, first, tool, () -> KamiResources.item(KamiResources.Kind.CLOTH));
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHOR_PICK_GEM",
                new AspectList().add(Aspect.FIRE, 2).add(Aspect.TOOL, 1).add(Aspect.MINE, 1).add(Aspect.METAL, 1),
                14, 14, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHOR_TOOLS");
        r.setPages(FocusResearch.text("ICHOR_PICK_GEM", 0),
                MagnetResearch.page("ICHOR_PICK_GEM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("ICHOR_PICK_GEM", ITEM::get, 15,
                new AspectList().add(Aspect.FIRE, 50).add(Aspect.MINE, 64).add(Aspect.TOOL, 32)
                        .add(Aspect.METAL, 32).add(Aspect.CRYSTAL, 32).add(Aspect.GREED, 16).add(Aspect.SENSES, 16),
                () -> KamiTools.PICK.get(), gemParts(() -> FocusResearch.item("elemental_pickaxe"),
                        () -> FocusResearch.item("focus_excavation"), () -> Items.TNT));
    }
}
