/*
 * Ties the warp gate's server-side interaction to its registrations and research. Loading the
 * class, which init() triggers, queues the static deferred entries in KamiRegistries. Each placed
 * gate gets a WarpGateEntity that holds its state. A bare-handed use on the server opens
 * WarpGateMenu and writes the gate's position into the opening buffer. The client MENU factory
 * reads that position to find its own copy of the same entity. Only on the client does the block
 * hand out a ticker, which calls WarpGateClient.tick for each gate. research() adds the research
 * entry and its infusion recipe.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import dev.dalmetec.tc4modern.WarpConfig;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Warp gate block. An empty-handed use opens its pearl management menu; an item in hand goes to
 * the item (a sky pearl binds to the gate). On the client, its ticker opens the destination map
 * for a player crouching on top. Registers the gate's block, item, block entity and menu.
 */
public final class WarpGateBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone; codec() returns this instance.
     */
    public static final MapCodec<WarpGateBlock> CODEC = simpleCodec(WarpGateBlock::new);

    /**
     * Hardness 3 with a blast resistance of 2000, so explosions barely affect it.
     */
    static final DeferredBlock<WarpGateBlock> BLOCK = KamiRegistries.BLOCKS.register("warp_gate", () -> new WarpGateBlock(
            BlockBehaviour.Properties.of().strength(3.0F, 2000.0F).sound(SoundType.STONE)));
    /**
     * The block item is registered under the block's own name.
     */
    static final DeferredItem<BlockItem> ITEM = KamiRegistries.ITEMS.registerSimpleBlockItem(BLOCK);
    /**
     * The entity type is valid only on BLOCK; build(null) supplies no data-fixer type.
     */
    static final Supplier<BlockEntityType<WarpGateEntity>> ENTITY = KamiRegistries.ENTITIES.register("warp_gate",
            () -> BlockEntityType.Builder.of(WarpGateEntity::new, BLOCK.get()).build(null));
    /** The opener writes the gate position into the buffer; the client finds its gate entity there. */
    static final Supplier<MenuType<WarpGateMenu>> MENU = KamiRegistries.MENUS.register("warp_gate",
            () -> IMenuTypeExtension.create((id, inv, buf) -> new WarpGateMenu(id, inv,
                    (WarpGateEntity) inv.player.level().getBlockEntity(buf.readBlockPos()))));

    public WarpGateBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** Loads the class, which queues the block, item, entity type and menu. */
    static void init() { }

    /**
     * Block codecs are required for BaseEntityBlock subclasses; the one above is reused here.
     */
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    /**
     * BaseEntityBlock renders as INVISIBLE by default, so MODEL is needed for the block model to
     * show.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    /**
     * Every new gate starts with empty pearl slots and unlocked.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new WarpGateEntity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets no ticker at all. createTickerHelper returns null unless the type is
        // ENTITY, so only warp gate entities on the client are ticked.
        return level.isClientSide ? createTickerHelper(type, ENTITY.get(), (l, pos, s, gate) -> WarpGateClient.tick(gate)) : null;
    }

    /** A held item skips the gate's own use, so the item's use (pearl binding) runs instead. */
    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                                       Player player, InteractionHand hand, BlockHitResult hit) {
        // PASS_TO_DEFAULT_BLOCK_INTERACTION goes on to useWithoutItem below.
        // SKIP_DEFAULT_BLOCK_INTERACTION leaves the use to the held item's own handling.
        return stack.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only on the server. The buffer writer stores pos, which MENU's factory
        // reads back on the client.
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof WarpGateEntity gate)
            server.openMenu(new SimpleMenuProvider((id, inventory, p) -> new WarpGateMenu(id, inventory, gate),
                    Component.translatable("block.ttinkerer.warp_gate")), buf -> buf.writeBlockPos(pos));
        // The client gets SUCCESS, which swings the arm, and the server gets CONSUME, whether or
        // not a menu opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Research and recipe exist only while the base mod allows mirrors. */
    static void research() {
        // The mirror setting is read when research() is called, so its value at that moment
        // decides whether the entry exists.
        if (!WarpConfig.allowMirrors()) return;
        KamiResearch r = new KamiResearch("WARP_GATE",
                new AspectList().add(Aspect.TRAVEL, 2).add(Aspect.ELDRITCH, 1).add(Aspect.MAGIC, 1).add(Aspect.MECHANISM, 1),
                9, 3, 5, new ItemStack(ITEM.get()));
        // ICHORIUM is the visible parent, and MIRROR is required but kept hidden.
        r.setParents("ICHORIUM");
        r.setParentsHidden("MIRROR");
        // Pages, in order: the first text page, then the gate's infusion recipe, then the sky
        // pearl's.
        r.setPages(FocusResearch.text("WARP_GATE", 0),
                MagnetResearch.page("WARP_GATE", ResearchPage.PageType.INFUSION_CRAFTING),
                MagnetResearch.page("SKY_PEARL", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        // The recipe infuses a mirror with two each of ichorium, ender shards and ender eyes, at
        // 64 travel, 32 eldritch, 32 magic and 16 mechanism. Items are passed as suppliers and
        // resolve only when called.
        FocusResearch.infusion("WARP_GATE", ITEM::get, 8,
                new AspectList().add(Aspect.TRAVEL, 64).add(Aspect.ELDRITCH, 32).add(Aspect.MAGIC, 32).add(Aspect.MECHANISM, 16),
                () -> FocusResearch.item("mirror"), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ENDER_SHARD),
                        () -> Items.ENDER_EYE, () -> KamiResources.item(KamiResources.Kind.ICHORIUM),
                        () -> KamiResources.item(KamiResources.Kind.ENDER_SHARD), () -> Items.ENDER_EYE));
    }
}
