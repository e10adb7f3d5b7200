package dev.dalmetec.ttmodern;


import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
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

/**
 * Placement mirror: bound to a block state, a use on a block face places a square of that block
 * (PlacementMirrorPattern) into the free cells, all or nothing. Survival pays from loose stacks
 * first, then from block talismans bound to the block; creative pays nothing. Sneak-use on a block
 * binds the mirror to that block's state; sneak-use in the air cycles the square size 3, 5, 7, 9, 11.
 */
final class PlacementMirror extends Item {
    static final DeferredItem<PlacementMirror> ITEM = KamiRegistries.ITEMS.register("placement_mirror", PlacementMirror::new);

    PlacementMirror() { super(new Item.Properties().stacksTo(1)); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    static void bind(ItemStack mirror, BlockState state) {
        CustomData.update(DataComponents.CUSTOM_DATA, mirror, tag -> tag.put("block", NbtUtils.writeBlockState(state)));
    }

    /** The bound state, or null when unbound. */
    static BlockState bound(ItemStack mirror) {
        CompoundTag tag = tag(mirror);
        return tag.contains("block") ? NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), tag.getCompound("block")) : null;
    }

    /** Edge length of the placed square; 3 when never changed. */
    static int size(ItemStack mirror) {
        int size = tag(mirror).getInt("size");
        return size == 0 ? 3 : size;
    }

    /** Items of the bound block in the main inventory plus the stock of talismans bound to it. */
    static int available(ItemStack mirror, Player player) {
        BlockState state = bound(mirror);
        if (state == null) return 0;
        int total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(state.getBlock().asItem())) total += stack.getCount();
            else if (stack.is(BlockTalisman.ITEM.get()) && BlockTalisman.block(stack) == state.getBlock()) total += BlockTalisman.count(stack);
        }
        return total;
    }

    /** The free cells of the square on the face the player looks at; empty when unbound or aiming at nothing. */
    static List<BlockPos> targets(ItemStack mirror, Player player) {
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = player.level().clip(new ClipContext(eye,
                eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (bound(mirror) == null || hit.getType() != HitResult.Type.BLOCK) return List.of();
        return free(player.level(), PlacementMirrorPattern.positions(hit.getBlockPos(), hit.getDirection(), size(mirror),
                player.getYRot(), player.getXRot()));
    }

    private static List<BlockPos> free(Level level, List<BlockPos> pattern) {
        List<BlockPos> free = new ArrayList<>();
        for (BlockPos pos : pattern) if (level.getBlockState(pos).canBeReplaced()) free.add(pos);
        return free;
    }

    /**
     * Places the bound block into every free cell of the pattern and returns how many stayed.
     * In survival nothing happens unless the stock covers all free cells; each block goes through
     * BlockTalisman.place (a cancelled placement is undone), and only the blocks placed are paid.
     */
    static int place(ItemStack mirror, Player player, List<BlockPos> pattern) {
        BlockState state = bound(mirror);
        if (state == null) return 0;
        List<BlockPos> cells = free(player.level(), pattern);
        boolean creative = player.getAbilities().instabuild;
        if (cells.isEmpty() || !creative && available(mirror, player) < cells.size()) return 0;
        int placed = 0;
        for (BlockPos pos : cells) if (BlockTalisman.place(player, pos, state)) placed++;
        if (!creative) pay(player, state, placed);
        return placed;
    }

    /** Takes the amount from loose stacks of the block first, then from talismans bound to it. */
    private static void pay(Player player, BlockState state, int amount) {
        for (ItemStack stack : player.getInventory().items) {
            if (amount == 0) return;
            if (!stack.is(state.getBlock().asItem())) continue;
            int taken = Math.min(amount, stack.getCount());
            stack.shrink(taken);
            amount -= taken;
        }
        for (ItemStack stack : player.getInventory().items)
            if (amount > 0 && stack.is(BlockTalisman.ITEM.get()) && BlockTalisman.block(stack) == state.getBlock())
                amount -= BlockTalisman.remove(stack, amount);
    }

    /** Places on the server; sneaking binds the mirror to the clicked block's state instead. */
    @Override public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) bind(context.getItemInHand(), context.getLevel().getBlockState(context.getClickedPos()));
        else if (!context.getLevel().isClientSide) place(context.getItemInHand(), player, PlacementMirrorPattern.positions(
                context.getClickedPos(), context.getClickedFace(), size(context.getItemInHand()), player.getYRot(), player.getXRot()));
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    /** Sneak-use in the air steps the size on both sides; the client shows it as "N x N". */
    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) return InteractionResultHolder.pass(stack);
        int size = size(stack) >= 11 ? 3 : size(stack) + 2;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("size", size));
        if (level.isClientSide) AdvancedToolHud.show(size + " x " + size);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    static void research() {
        KamiResearch r = new KamiResearch("PLACEMENT_MIRROR",
                new AspectList().add(Aspect.CRAFT, 2).add(Aspect.EXCHANGE, 1).add(Aspect.EARTH, 1),
                7, 12, 5, new ItemStack(ITEM.get()));
        r.setParents("BLOCK_TALISMAN");
        r.setPages(FocusResearch.text("PLACEMENT_MIRROR", 0),
                MagnetResearch.page("PLACEMENT_MIRROR", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("PLACEMENT_MIRROR", ITEM::get, 6,
                new AspectList().add(Aspect.CRAFT, 32).add(Aspect.EXCHANGE, 32).add(Aspect.EARTH, 32).add(Aspect.ORDER, 16),
                () -> FocusResearch.item("mirror_glass"), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.DROPPER,
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> Items.GLASS,
                        () -> Items.BLAZE_POWDER, () -> KamiResources.item(KamiResources.Kind.CLOTH)));
    }
}
