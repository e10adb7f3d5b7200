/*
 * Registers the golem connector block, its block item and its block entity type, and defines the
 * block and the tile. The tile saves the UUID of one linked straw golem and an optional camouflage
 * block state. The golem object it holds is only a cache: it is cleared on load and filled by
 * verify(), which runs on connect and every 100 game ticks on the server. The block applies
 * camouflage when a player uses a full, plain-model block item on it, and clears it when the main
 * hand is empty. Every change marks the tile for saving and sends its full tag to clients.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import dev.dalmetec.tc4modern.StrawGolem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Golem connector: the tile links to a straw golem by UUID and resolves it only
 * while the golem is within 30 blocks; it can also be camouflaged as a full block. */
final class GolemConnector {
    static final DeferredBlock<ConnectorBlock> BLOCK = AspectAnalyzer.BLOCKS.register("golem_connector", ConnectorBlock::new);
    static final DeferredItem<BlockItem> ITEM = AspectAnalyzer.ITEMS.registerSimpleBlockItem("golem_connector", BLOCK);
    /**
     * Passing null to build() gives the type no data-fixer type.
     */
    static final Supplier<BlockEntityType<Entity>> ENTITY = AspectAnalyzer.ENTITIES.register("golem_connector", () ->
            BlockEntityType.Builder.of(Entity::new, BLOCK.get()).build(null));

    /**
     * Calling this forces the class to initialise, which runs the three static registrations
     * above.
     */
    static void init() {}

    static final class Entity extends BlockEntity implements MovableTile {
        /**
         * This is the saved link; null means the tile is unlinked.
         */
        private UUID connected;
        /**
         * This cache is not saved. It is null when the tile is unlinked, when no level is set, or
         * when no matching golem lies in the search box.
         */
        private dev.dalmetec.tc4modern.StrawGolem golem;
        /**
         * A null value means the tile has no camouflage.
         */
        private BlockState camouflage;
        Entity(BlockPos pos, BlockState state) { super(ENTITY.get(), pos, state); }
        UUID connected() { return connected; }
        dev.dalmetec.tc4modern.StrawGolem golem() { return golem; }
        BlockState camouflage() { return camouflage; }
        void camouflage(BlockState state) { camouflage = state; changed(); }
        /**
         * setChanged() marks the tile for saving. With flags 3, sendBlockUpdated makes the server
         * resend this tile's data to watching clients through the update packet below.
         */
        void changed() {
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
        /**
         * The old cache is dropped before resolving. Passing null therefore leaves both the link
         * and the cache null, and still syncs the change.
         */
        void connect(UUID id) { connected = id; golem = null; verify(); changed(); }
        /**
         * Searches every straw golem in a box from 30 below to 30 above the tile's block corner on
         * each axis, and the first UUID match wins. For example, a tile at (0,64,0) searches x and
         * z from -30 to 30 and y from 34 to 94.
         */
        void verify() {
            golem = null;
            if (connected == null || level == null) return;
            BlockPos p = worldPosition;
            AABB search = new AABB(p.getX()-30,p.getY()-30,p.getZ()-30,p.getX()+30,p.getY()+30,p.getZ()+30);
            for (var candidate : level.getEntitiesOfClass(dev.dalmetec.tc4modern.StrawGolem.class, search))
                if (candidate.getUUID().equals(connected)) { golem = candidate; break; }
        }
        static void tick(Level level, BlockPos pos, BlockState state, Entity tile) {
            // This runs on the server only. A game time mod 100 of 1 re-verifies at ticks 1, 101,
            // 201 and so on, once every 100 ticks.
            if (!level.isClientSide && level.getGameTime() % 100L == 1L) tile.verify();
        }
        @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            // The UUID is stored as two longs, and loading restores it only when both are present.
            if (connected != null) { tag.putLong("UUIDMost", connected.getMostSignificantBits());
                tag.putLong("UUIDLeast", connected.getLeastSignificantBits()); }
            if (camouflage != null) tag.put("Camouflage",net.minecraft.nbt.NbtUtils.writeBlockState(camouflage));
        }
        @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            // If either half is missing the link is cleared, so a tile saved while unlinked loads
            // as unlinked.
            connected = tag.contains("UUIDMost") && tag.contains("UUIDLeast")
                    ? new UUID(tag.getLong("UUIDMost"), tag.getLong("UUIDLeast")) : null;
            golem = null;
            // Reading a block state needs the block registry lookup from the provider.
            camouflage = tag.contains("Camouflage") ? net.minecraft.nbt.NbtUtils.readBlockState(
                    registries.lookupOrThrow(net.minecraft.core.registries.Registries.BLOCK),
                    tag.getCompound("Camouflage")) : null;
        }
        /**
         * The client receives the full save data with the type id, so the tag is never empty (an
         * empty one is skipped) and a cleared UUID or camouflage reaches it too.
         */
        @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithId(registries); }
        /**
         * The packet carries the tag from getUpdateTag above.
         */
        @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    }

    static final class ConnectorBlock extends BaseEntityBlock {
        /**
         * The codec ignores the given properties and always builds a block with the fixed
         * properties below.
         */
        static final MapCodec<ConnectorBlock> CODEC = simpleCodec(p -> new ConnectorBlock());
        /**
         * The block copies oak planks but breaks instantly at strength 0 and makes stone sounds.
         */
        ConnectorBlock() { super(Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(0F, 0F).sound(SoundType.STONE)); }
        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
        /**
         * With ENTITYBLOCK_ANIMATED, the chunk mesh draws no block model for this block.
         */
        @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Entity(pos, state); }
        /**
         * The ticker is returned only on the server, which matches the server check inside tick().
         */
        @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide ? null : createTickerHelper(type, ENTITY.get(), (lvl, pos, st, t) -> Entity.tick(lvl, pos, st, t));
        }
        @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                BlockPos pos, Player player, InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
            // ConnectorItem stacks and connector block items go to default handling, so they are
            // never turned into camouflage.
            if (stack.getItem() instanceof ConnectorItem
                    || stack.getItem() instanceof net.minecraft.world.item.BlockItem block && block.getBlock() instanceof ConnectorBlock)
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            final BlockState camo;
            if (stack.getItem() instanceof net.minecraft.world.item.BlockItem block) {
                camo = block.getBlock().defaultBlockState();
                // A block qualifies only if it is drawn as a plain model, has no block entity and
                // has a full-cube collision at this position. For example, stone passes, a chest
                // fails because it has a block entity, and a slab fails because it is not a full
                // cube.
                if (camo.getRenderShape() != net.minecraft.world.level.block.RenderShape.MODEL
                        || camo.hasBlockEntity() || !camo.isCollisionShapeFullBlock(level, pos))
                    return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            } else return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            // Permission is checked after the item filter, so items that don't qualify pass
            // through instead of failing.
            if (!level.mayInteract(player, pos)) return ItemInteractionResult.FAIL;
            // The client only reports success. The server sets the camouflage, and changed() syncs
            // it to clients.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof Entity tile)
                tile.camouflage(camo);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                Player player, net.minecraft.world.phys.BlockHitResult hit) {
            // Clearing needs an empty main hand and interact permission; otherwise the interaction
            // passes.
            if (!player.getMainHandItem().isEmpty() || !level.mayInteract(player, pos)) return InteractionResult.PASS;
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof Entity tile)
                tile.camouflage(null);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
    }
}
