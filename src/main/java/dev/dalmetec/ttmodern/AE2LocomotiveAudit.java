/*
 * Runs five scripted locomotive moves whose passenger is a Thaumcraft jar served by the Probe
 * strategy instead of the addon's own, and checks each outcome. run sets the shared static mode
 * before each tick so Probe knows the scenario, and afterwards reads the begins and completes
 * counters Probe increments. register must have added PROBE to AE2's registry before run, or the
 * registry check fails. The finally block puts mode back to -1, after which Probe acts like the
 * default strategy and counts nothing.
 */
package dev.dalmetec.ttmodern;

import appeng.api.ids.AETags;
import appeng.api.movable.BlockEntityMoveStrategies;
import appeng.api.movable.DefaultBlockEntityMoveStrategy;

import dev.dalmetec.tc4modern.AlchemyMachines;
import dev.dalmetec.tc4modern.EssentiaDevices;
import dev.dalmetec.tc4modern.WardedJarEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;

/**
 * Audit of locomotive passenger movement through a foreign (non-MovableTile) AE2 move strategy.
 */
final class AE2LocomotiveAudit {
    /** Probe strategy for the foreign jar; its behavior depends on the current scenario mode. */
    static final class Probe extends DefaultBlockEntityMoveStrategy {
        /**
         * Claims only the plain jar type; the registry check in run relies on the fixture jar
         * resolving to this instance.
         */
        @Override public boolean canHandle(BlockEntityType<?> type) { return type == EssentiaDevices.JAR_ENTITY.get(); }
        @Override public CompoundTag beginMove(BlockEntity tile, HolderLookup.Provider registries) {
            // Counting is gated on mode, so moves made while no scenario runs (mode -1) leave the
            // counters alone; the null returned in mode 1 is a refusal, which makes
            // AE2Compat.begin return null.
            if (mode >= 0) begins++;
            return mode == 1 ? null : super.beginMove(tile, registries);
        }
        @Override public boolean completeMove(BlockEntity tile, BlockState state, CompoundTag tag, Level level, BlockPos pos) {
            if (mode >= 0) completes++;
            // The default restore runs first in every mode, so in modes 2 and 3 a jar already
            // exists at the target when its amount is zeroed, leaving a partly restored block
            // behind.
            boolean ok = super.completeMove(tile, state, tag, level, pos);
            if (mode >= 2) {
                ((WardedJarEntity) level.getBlockEntity(pos)).state.amount = 0;
                if (mode == 3) throw new IllegalStateException("Expected audit handler exception after partial restore");
                return false;
            }
            return ok;
        }
    }
    static final Probe PROBE = new Probe();
    /**
     * mode -1 means no scenario is running; begins and completes count Probe calls in the current
     * scenario and are reset just before each tick.
     */
    static int mode = -1, begins, completes;
    static void register() { BlockEntityMoveStrategies.add(PROBE); }
    // Scenarios: 0 accept, 1 refuse at begin, 2 fail at complete, 3 throw at complete, 4 blacklisted void jar.
    static void run(ServerLevel level, BlockPos origin, BlockPos source, BlockPos pipe) {
        try {
            for (int current = 0; current < 5; current++) {
                // Clears the four cells one train step touches: the locomotive cell, the passenger
                // cell above it, and the same two cells one block east.
                for (BlockPos rel : List.of(origin, origin.above(), origin.east(), origin.east().above())) {
                    level.removeBlockEntity(rel); level.setBlock(rel, Blocks.AIR.defaultBlockState(), 3);
                }
                level.setBlock(origin, ThaumicTinkererModern.LOCOMOTIVE.get().defaultBlockState(), 3);
                LocomotiveEntity train = (LocomotiveEntity) level.getBlockEntity(origin);
                // Links the locomotive by hand to the caller's source and pipe positions and
                // points it east, so a tick tries to carry it and its passenger one block east.
                train.first = source; train.second = pipe; train.linked = true; train.direction = Direction.EAST;
                level.setBlock(origin.above(), (current == 4 ? (net.minecraft.world.level.block.Block) AlchemyMachines.VOID_JAR.get() : (net.minecraft.world.level.block.Block) EssentiaDevices.JAR.get()).defaultBlockState(), 3);
                WardedJarEntity jar = (WardedJarEntity) level.getBlockEntity(origin.above());
                // A non-empty aspect, amount and filter make the snapshot differ from an empty
                // jar, so the later equality checks show the data survived or was restored.
                jar.state.aspect = Aspect.AIR; jar.state.amount = 17; jar.state.aspectFilter = Aspect.AIR;
                CompoundTag before = jar.saveWithoutMetadata(level.registryAccess());
                LocomotiveAudit.check(!(jar instanceof MovableTile),
                        "foreign fixture is not addon movable");
                LocomotiveAudit.check(BlockEntityMoveStrategies.get(jar) == PROBE,
                        "foreign real AE2 strategy registry");
                // Only the void jar of scenario 4 may carry the spatial blacklist tag;
                // AE2Compat.begin then returns null before asking any strategy, which is why
                // scenario 4 expects zero begins.
                LocomotiveAudit.check(jar.getBlockState().is(AETags.SPATIAL_BLACKLIST) == (current == 4),
                        "actual nested relocation blacklist tag " + current);
                // Each scenario gets its own time, e.g. scenario 2 ticks at 3201, so the second
                // tick in scenarios 2 and 3 reuses the same time and tests the same-tick guard.
                mode = current; completes = begins = 0; long time = 3001L + 100L * current;
                LocomotiveAudit.tick(level, origin, time);
                if (current == 0) {
                    LocomotiveAudit.check(level.isEmptyBlock(origin.above())
                            && level.getBlockEntity(origin.east()) instanceof LocomotiveEntity,
                            "foreign passenger accepted");
                    BlockEntity moved = level.getBlockEntity(origin.east().above());
                    LocomotiveAudit.check(moved != null && moved != jar
                            && moved.saveWithoutMetadata(level.registryAccess()).equals(before),
                            "foreign handler state conservation");
                } else if (current == 1 || current == 4) {
                    LocomotiveAudit.check(level.getBlockEntity(origin.above()) == jar
                            && level.getBlockEntity(origin.east()) instanceof LocomotiveEntity
                            && level.isEmptyBlock(origin.east().above())
                            && jar.saveWithoutMetadata(level.registryAccess()).equals(before),
                            "foreign refusal leaves passenger intact and moves train");
                } else {
                    // The probe zeroed the jar at the target, so matching the original snapshot at
                    // origin.above() shows that both the train and the partly moved jar were put
                    // back.
                    LocomotiveAudit.check(level.getBlockEntity(origin) instanceof LocomotiveEntity
                            && level.isEmptyBlock(origin.east()) && level.isEmptyBlock(origin.east().above())
                            && level.getBlockEntity(origin.above()).saveWithoutMetadata(level.registryAccess()).equals(before),
                            "failed foreign handler rolls back partial state " + current);
                    LocomotiveAudit.tick(level, origin, time); // same tick again must not retry the move
                }
                // Expected counts: scenario 0 one begin and one complete; 1 one begin, no
                // complete; 2 and 3 one of each even after the repeated tick; 4 none.
                LocomotiveAudit.check(begins == (current == 4 ? 0 : 1)
                        && completes == (current == 1 || current == 4 ? 0 : 1),
                        "one begin/complete and no same-tick retry " + current);
            }
            // No refusal or rollback may have dropped the jar, its contents or the locomotive as
            // item entities within six blocks.
            LocomotiveAudit.check(level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(origin).inflate(6)).isEmpty(),
                    "foreign movement no item drops");
            System.out.println("TT AE2 LOCOMOTIVE AUDIT: ALL PASS (foreign TC4 jar,real custom registry dispatch,accept/refuse,nested blacklist skips handler,partial failure/exception rollback,aspect/filter conservation,same-tick guard,no drops)");
        } finally { mode = -1; }
    }
}
