/*
 * Defines the aspect analyzer block, its one-slot block entity, and the deferred registers for the
 * block, its item, the block entity type and the menu type. Nothing reaches a registry until
 * register(bus) attaches the four registers to a mod event bus. On the server a click opens a menu
 * built around the existing tile and writes the block position into the opening buffer, so the
 * client-side menu factory can read it back and find its tile. Removing the block passes the
 * stored stack to RepairerBlock.drop.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import dev.dalmetec.tc4modern.ScanTarget;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Aspect analyzer, and the registers of all ComputerCraft-only content (attached only when
 * computercraft is loaded). The block holds one item stack; a click opens its menu, and its
 * peripheral (ComputerCraftCompat.AnalyzerPeripheral) reports the stored item's aspects.
 */
final class AspectAnalyzer {
    /**
     * Each register uses the literal namespace ttinkerer, the same one that appears in the
     * block.ttinkerer translation key of the menu title.
     */
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ttinkerer");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ttinkerer");
    static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ttinkerer");
    static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "ttinkerer");

    /**
     * The block item and the block entity type below take the block through this DeferredBlock
     * holder, so they resolve it only when their own registration runs.
     */
    static final DeferredBlock<AnalyzerBlock> BLOCK = BLOCKS.register("aspect_analyzer", AnalyzerBlock::new);
    static final DeferredItem<BlockItem> ITEM = ITEMS.registerSimpleBlockItem("aspect_analyzer", BLOCK);
    /**
     * build(null) gives the type no data-fixer entry, and the type is valid only for blocks of
     * BLOCK.
     */
    static final Supplier<BlockEntityType<Entity>> ENTITY = ENTITIES.register("aspect_analyzer", () ->
            BlockEntityType.Builder.of(Entity::new, BLOCK.get()).build(null));
    /** The opener writes the block position into the buffer; the client menu finds its tile there. */
    static final Supplier<MenuType<AspectAnalyzerMenu>> MENU = MENUS.register("aspect_analyzer", () ->
            IMenuTypeExtension.create((id, inventory, buffer) -> AspectAnalyzerMenu.client(id, inventory, buffer.readBlockPos())));

    private AspectAnalyzer() {}

    /** Attaches the four registers to the mod bus. */
    static void register(IEventBus bus) {
        // Each register has to be attached before the mod bus fires its registration events.
        // Otherwise the holders above have nothing behind them, and get() on them fails.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
    }

    /** Holds one stack of up to 64 items; only the inventory is saved. */
    static final class Entity extends BlockEntity implements MovableTile {
        /**
         * Any change to slot 0 marks the tile dirty for saving. When the tile is in a level, the
         * change also sends a block update with UPDATE_ALL, so clients receive the new update tag.
         */
        final ItemStackHandler inventory = new ItemStackHandler(1) {
            @Override protected void onContentsChanged(int slot) {
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        };

        Entity(BlockPos pos, BlockState state) { super(ENTITY.get(), pos, state); }

        /** Aspect tag to amount of the stored item, from the base mod's scan data; empty when the slot is. */
        Map<String, Integer> aspects() {
            ItemStack stack = inventory.getStackInSlot(0);
            // The empty case returns the immutable Map.of() without calling ScanTarget, so callers
            // must not modify the result.
            return stack.isEmpty() ? Map.of() : ScanTarget.item(stack, level).aspects();
        }

        @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            tag.put("Inventory", inventory.serializeNBT(registries));
        }

        @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        }

        /**
         * The update tag is the full saved data without id or position, so after each
         * sendBlockUpdated the client's copy of the inventory matches the server's.
         */
        @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
        @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    }

    /** Opens the analyzer menu on any click; breaking it drops the stored stack. */
    static final class AnalyzerBlock extends BaseEntityBlock {
        /**
         * The codec ignores the decoded properties and always builds a default AnalyzerBlock,
         * because the block has one fixed configuration.
         */
        static final MapCodec<AnalyzerBlock> CODEC = simpleCodec(properties -> new AnalyzerBlock());

        /**
         * Copies every property of the iron block, then overrides the hardness to 3 and the blast
         * resistance to 6.
         */
        AnalyzerBlock() { super(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(3.0F, 6.0F)); }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
        /**
         * BaseEntityBlock renders as invisible by default; MODEL makes the block draw its block
         * model.
         */
        @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Entity(pos, state); }

        @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
            // A player the level forbids from interacting here, for example under spawn
            // protection, gets FAIL and no menu.
            if (!level.mayInteract(player, pos)) return InteractionResult.FAIL;
            // Only the server opens the menu, and only when the tile is present. The buffer writer
            // sends pos, which the MENU factory reads back on the client.
            if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof Entity tile) {
                server.openMenu(new SimpleMenuProvider((id, inventory, ignored) -> new AspectAnalyzerMenu(id, inventory, tile),
                        Component.translatable("block.ttinkerer.aspect_analyzer")), buffer -> buffer.writeBlockPos(pos));
            }
            // Gives SUCCESS on the client and CONSUME on the server, even when no tile was found,
            // so the click never falls through.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
            // The block check skips the drop when the block is only changing to another state of
            // the same block. A real removal, or a replacement by a different block, passes the
            // slot to RepairerBlock.drop.
            if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof Entity tile) RepairerBlock.drop(level, pos, tile.inventory);
            // super is called last so the tile is still there to read for the drop above.
            super.onRemove(state, level, pos, next, moving);
        }
    }
}
