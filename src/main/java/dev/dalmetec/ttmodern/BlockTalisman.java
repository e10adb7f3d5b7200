package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;
import baubles.api.IBauble;


import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Block talisman: a ring bauble holding a count of one bound block (custom data "block", "count",
 * "active"). Worn and active, it soaks up that block from the main inventory and refills hotbar
 * stacks of it to a full stack. Used on a block while it holds no stock, it binds to that block;
 * with stock, used on an inventory it fills it from stock, used elsewhere it places one block on
 * the clicked face. Sneak-use switches it on or off.
 */
final class BlockTalisman extends Item implements IBauble {
    static final DeferredItem<BlockTalisman> ITEM = KamiRegistries.ITEMS.register("block_talisman", BlockTalisman::new);

    BlockTalisman() { super(new Item.Properties().stacksTo(1)); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /** The bound block, AIR when unbound. */
    static Block block(ItemStack stack) {
        ResourceLocation id = ResourceLocation.tryParse(tag(stack).getString("block"));
        return id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.get(id);
    }

    static int count(ItemStack stack) { return tag(stack).getInt("count"); }

    static void count(ItemStack stack, int count) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("count", count));
    }

    static boolean active(ItemStack stack) { return tag(stack).getBoolean("active"); }

    /** Binding is refused while the talisman still holds blocks. */
    static boolean bind(ItemStack stack, Block block) {
        if (count(stack) > 0) return false;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString("block", BuiltInRegistries.BLOCK.getKey(block).toString()));
        return true;
    }

    /** Takes up to amount from the stock and returns how many were taken. */
    static int remove(ItemStack stack, int amount) {
        int taken = Math.min(amount, count(stack));
        count(stack, count(stack) - taken);
        return taken;
    }

    /**
     * Puts the state at pos and posts a block place event for the player; a cancelled placement
     * puts the old state back. NeoForge's snapshot capture around item use is paused meanwhile, so
     * exactly this one event is posted per block.
     */
    static boolean place(Player player, BlockPos pos, BlockState state) {
        return place(player, pos, state, player.level().getBlockState(pos.below()));
    }

    private static boolean place(Player player, BlockPos pos, BlockState state, BlockState against) {
        Level level = player.level();
        boolean capture = level.captureBlockSnapshots;
        level.captureBlockSnapshots = false;
        try {
            BlockState old = level.getBlockState(pos);
            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
            level.setBlock(pos, state, Block.UPDATE_ALL);
            BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(snapshot, against, player);
            NeoForge.EVENT_BUS.post(event);
            if (!event.isCanceled()) return true;
            level.setBlock(pos, old, Block.UPDATE_ALL);
            return false;
        } finally {
            level.captureBlockSnapshots = capture;
        }
    }

    @Override public BaubleType getBaubleType(ItemStack stack) { return BaubleType.RING; }

    /**
     * Server side, for an active talisman worn by a player: bound-block stacks of slots 9-35 go
     * into the stock, then hotbar stacks of the block are filled to their maximum from it.
     */
    @Override public void onWornTick(ItemStack stack, LivingEntity entity) {
        if (entity.level().isClientSide || !(entity instanceof Player player) || !active(stack)) return;
        Item item = block(stack).asItem();
        if (item == Items.AIR) return;
        Inventory inventory = player.getInventory();
        int stock = count(stack);
        for (int slot = 9; slot < inventory.items.size(); slot++) {
            ItemStack loose = inventory.items.get(slot);
            if (loose.is(item)) {
                stock += loose.getCount();
                inventory.items.set(slot, ItemStack.EMPTY);
            }
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack held = inventory.items.get(slot);
            if (!held.is(item)) continue;
            int added = Math.min(stock, held.getMaxStackSize() - held.getCount());
            held.grow(added);
            stock -= added;
        }
        count(stack, stock);
    }

    /**
     * With no stock it binds to the clicked block. Otherwise, server side: an inventory at the
     * clicked block gets at most one stack from stock and keeps what fits; elsewhere one block is
     * placed on the clicked face, paid from stock unless creative. Sneaking passes to use().
     */
    @Override public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        if (player == null || player.isShiftKeyDown()) return InteractionResult.PASS;
        if (bind(stack, level.getBlockState(context.getClickedPos()).getBlock())) return InteractionResult.sidedSuccess(level.isClientSide);
        Block block = block(stack);
        if (block == Blocks.AIR) return InteractionResult.PASS;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, context.getClickedPos(), context.getClickedFace());
        if (handler != null) {
            ItemStack offer = new ItemStack(block);
            offer.setCount(Math.min(count(stack), offer.getMaxStackSize()));
            if (!offer.isEmpty()) remove(stack, offer.getCount() - ItemHandlerHelper.insertItemStacked(handler, offer, false).getCount());
            return InteractionResult.CONSUME;
        }
        BlockPos target = context.getClickedPos().relative(context.getClickedFace());
        boolean creative = player.getAbilities().instabuild;
        if ((creative || count(stack) > 0) && level.getBlockState(target).canBeReplaced()
                && place(player, target, block.defaultBlockState(), level.getBlockState(context.getClickedPos())) && !creative) remove(stack, 1);
        return InteractionResult.CONSUME;
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) return InteractionResultHolder.pass(stack);
        if (!level.isClientSide) CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("active", !tag.getBoolean("active")));
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flags) {
        lines.add(Component.translatable(active(stack) ? "ttmisc.active" : "ttmisc.inactive"));
        if (block(stack) != Blocks.AIR) lines.add(Component.translatable(block(stack).getDescriptionId()).append(" x" + count(stack)));
    }

    static void research() {
        KamiResearch r = new KamiResearch("BLOCK_TALISMAN",
                new AspectList().add(Aspect.VOID, 2).add(Aspect.EARTH, 1).add(Aspect.EXCHANGE, 1),
                7, 10, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHOR");
        r.setPages(FocusResearch.text("BLOCK_TALISMAN", 0),
                MagnetResearch.page("BLOCK_TALISMAN", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("BLOCK_TALISMAN", ITEM::get, 6,
                new AspectList().add(Aspect.VOID, 64).add(Aspect.EARTH, 32).add(Aspect.EXCHANGE, 32).add(Aspect.ELDRITCH, 16),
                () -> Items.ENDER_PEARL, List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.CHEST,
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> Items.HOPPER,
                        () -> FocusResearch.item("tainted_goo"), () -> KamiResources.item(KamiResources.Kind.CLOTH)));
    }
}
