package dev.dalmetec.ttmodern;

import appeng.api.ids.AETags;
import appeng.api.movable.BlockEntityMoveStrategies;
import appeng.api.movable.DefaultBlockEntityMoveStrategy;
import appeng.api.movable.IBlockEntityMoveStrategy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

/**
 * AE2 movability bridge. Registers a move strategy for the addon's movable block entities and
 * lets locomotives carry passengers through whatever strategy AE2's registry chooses for them.
 */
final class AE2Compat {
    /** Registers the addon move strategy, plus the audit probe when the port audit is enabled. */
    static void init() {
        // AE2 picks a strategy by asking each registered one through canHandle, so this covers
        // only the types listed in Strategy.
        BlockEntityMoveStrategies.add(new Strategy());
        // Boolean.getBoolean reads a JVM system property, so the probe is registered only when
        // that property is set to "true".
        if (Boolean.getBoolean("ttinkerer.portAudit")) AE2LocomotiveAudit.register();
    }

    /**
     * Starts moving a passenger with its AE2 strategy. Returns null when the entity has no level,
     * is spatially blacklisted, or its strategy refuses the move.
     */
    static PassengerTransfer begin(BlockEntity entity) {
        Level level = entity.getLevel();
        // The blacklist is checked before the strategy is looked up, so a blacklisted passenger
        // never reaches beginMove and stays untouched.
        if (level == null || entity.getBlockState().is(AETags.SPATIAL_BLACKLIST)) return null;
        IBlockEntityMoveStrategy strategy = BlockEntityMoveStrategies.get(entity);
        // A null tag means the strategy refused; the entity has not been removed, so the caller
        // can leave it where it is.
        CompoundTag data = strategy.beginMove(entity, level.registryAccess());
        if (data == null) return null;
        return (destination, pos, state) -> {
            // Flag 18 updates clients and skips neighbor updates, so neighbors do not react before
            // the strategy has restored the entity's data.
            destination.setBlock(pos, state, 18);
            if (!strategy.completeMove(entity, state, data, destination, pos)) return false;
            // Only a fresh block entity at the target counts as a completed move.
            BlockEntity moved = destination.getBlockEntity(pos);
            // Getting back the original instance, or an entity at a different position, means
            // nothing was recreated at the target.
            if (moved == null || moved == entity || !moved.getBlockPos().equals(pos)) return false;
            moved.setChanged();
            // Capabilities are cached per position, so they must be re-resolved for the new
            // entity.
            destination.invalidateCapabilities(pos);
            destination.sendBlockUpdated(pos, state, state, 3);
            return true;
        };
    }

    static final class Strategy extends DefaultBlockEntityMoveStrategy {
        /**
         * Set.of throws on duplicate elements, so every listed supplier must yield a distinct
         * type. The set is rebuilt on each call.
         */
        @Override public boolean canHandle(BlockEntityType<?> type) {
            // Only the addon's concrete types; the two CC types count only when computercraft is loaded.
            java.util.Set<BlockEntityType<?>> types = java.util.Set.of(
                    ThaumicTinkererModern.PLATFORM_ENTITY.get(),
                    ThaumicTinkererModern.TRANSVECTOR_ENTITY.get(),
                    ThaumicTinkererModern.DISLOCATOR_ENTITY.get(),
                    ThaumicTinkererModern.MAGNET_ENTITY.get(),
                    ThaumicTinkererModern.LOCOMOTIVE_RELAY_ENTITY.get(),
                    ThaumicTinkererModern.ANIMATION_TABLET_ENTITY.get(),
                    ThaumicTinkererModern.FUNNEL_ENTITY.get(),
                    ThaumicTinkererModern.REPAIRER_ENTITY.get(),
                    ThaumicTinkererModern.ENCHANTER_ENTITY.get());
            if (types.contains(type)) return true;
            // The computercraft types are looked up only when that mod is loaded.
            if (!ModList.get().isLoaded("computercraft")) return false;
            return type == AspectAnalyzer.ENTITY.get() || type == GolemConnector.ENTITY.get();
        }

        @Override public CompoundTag beginMove(BlockEntity tile, HolderLookup.Provider registries) {
            // A tile that does not prepare for the move cannot be moved (null).
            if (!(tile instanceof MovableTile mv) || !mv.prepareToMove()) return null;
            return super.beginMove(tile, registries);
        }

        @Override public boolean completeMove(BlockEntity original, BlockState state,
                                              CompoundTag data, Level dst, BlockPos pos) {
            if (!super.completeMove(original, state, data, dst, pos)) return false;
            // doneMoving runs on the recreated entity at the target, not on the original, and only
            // after the default restore succeeded.
            if (dst.getBlockEntity(pos) instanceof MovableTile mv) mv.doneMoving();
            dst.invalidateCapabilities(pos); // re-resolve lazy handlers at the new location/level
            BlockEntity completed = dst.getBlockEntity(pos);
            if (completed != null) completed.setChanged();
            return true;
        }
    }
}
