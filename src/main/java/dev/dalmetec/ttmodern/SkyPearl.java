package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Sky pearl: used on a warp gate it remembers that gate's position and dimension; a sneaking use
 * in the air forgets it. A bound pearl glows. Warp gates and the recall focus read the binding,
 * and never use the pearl up.
 */
final class SkyPearl extends Item {
    static final DeferredItem<SkyPearl> ITEM = KamiRegistries.ITEMS.register("sky_pearl", SkyPearl::new);

    SkyPearl() { super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    @Override public boolean isFoil(ItemStack stack) { return SkyPearlData.attuned(stack); }

    @Override public InteractionResult useOn(UseOnContext context) {
        if (!context.getLevel().getBlockState(context.getClickedPos()).is(WarpGateBlock.BLOCK.get())) return InteractionResult.PASS;
        if (!context.getLevel().isClientSide)
            SkyPearlData.bind(context.getItemInHand(), context.getClickedPos(), context.getLevel().dimension().location());
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) return InteractionResultHolder.pass(stack);
        if (!level.isClientSide) SkyPearlData.reset(stack);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** A bound pearl lists its gate's coordinates and dimension. */
    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flags) {
        if (!SkyPearlData.attuned(stack)) return;
        lines.add(Component.literal(SkyPearlData.position(stack).toShortString()));
        lines.add(Component.literal(SkyPearlData.dimension(stack).toString()));
    }

    /** SKY_PEARL infusion, locked to WARP_GATE; KamiInfusionMixin makes it yield two pearls. */
    static void recipe() {
        ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe("SKY_PEARL", "WARP_GATE", ITEM::get, 4,
                new AspectList().add(Aspect.TRAVEL, 32).add(Aspect.AIR, 16).add(Aspect.ELDRITCH, 16),
                () -> Items.ENDER_PEARL, List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.ENDER_EYE,
                        () -> Items.LAPIS_BLOCK, () -> KamiResources.item(KamiResources.Kind.ENDER_SHARD))));
    }
}
