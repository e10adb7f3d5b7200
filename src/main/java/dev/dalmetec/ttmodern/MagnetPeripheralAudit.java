/*
 * A server-side self test that places each magnet variant at `at`, drives it through the
 * ComputerCraft capability, and throws IllegalStateException at the first mismatch. The block
 * above is cleared for use as a switchable redstone source. Its state and block entity data are
 * saved first and put back in the finally block, even when a check throws. For each variant the
 * run places the block, inserts a filter and snapshots its NBT, probes all six faces, and toggles
 * polarity under signal 0 and 15. It then removes the block, places it again, reloads the saved
 * NBT and checks that the old peripheral cannot reach the replacement.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Checks both CC magnets: every face, identity, polarity,
 * signal update, NBT reload, and removal. */
final class MagnetPeripheralAudit {
    static void run(ServerLevel world, BlockPos at) {
        BlockPos power = at.above();
        BlockState oldPower = world.getBlockState(power);
        BlockEntity powerTile = world.getBlockEntity(power);
        // Full metadata is kept so the data can be loaded back into the restored block entity.
        CompoundTag powerData = powerTile == null ? null : powerTile.saveWithFullMetadata(world.registryAccess());
        try {
            // Air above gives a known signal of 0.
            world.setBlock(power, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            for (MagnetBlock block : List.of(ThaumicTinkererModern.MAGNET.get(), ThaumicTinkererModern.MOB_MAGNET.get())) {
                world.setBlock(at, block.defaultBlockState(), Block.UPDATE_ALL);
                MagnetEntity tile = (MagnetEntity) world.getBlockEntity(at);
                // A known starting age that the getAdultSearch check below relies on.
                tile.adult = false;
                ItemStack filter = new ItemStack(ThaumicTinkererModern.SOUL_MOULD.get());
                tile.inventory.setStackInSlot(0, filter);
                // Polarity lives in the block state, so toggling it must leave this entity
                // snapshot identical.
                CompoundTag before = tile.saveWithoutMetadata(world.registryAccess());
                MagnetPeripheral p = (MagnetPeripheral) world.getCapability(PeripheralCapability.get(), at, Direction.UP);
                if (p == null || !p.getType().equals("tt_magnet") || !p.isPulling() || p.getSignal() != 0
                        || !p.equals(world.getCapability(PeripheralCapability.get(), at, Direction.DOWN)))
                    throw new IllegalStateException("CC magnet identity/default signal");
                for (Direction side : Direction.values()) {
                    if (!p.equals(world.getCapability(PeripheralCapability.get(), at, side))) {
                        throw new IllegalStateException("CC magnet face " + side);
                    }
                }
                if (tile.mobs()) {
                    if (!(p instanceof MobMagnetPeripheral mob) || mob.getAdultSearch()) throw new IllegalStateException("CC mob magnet age query");
                    mob.setAdultSearch(true);
                    if (!tile.adult) throw new IllegalStateException("CC mob magnet age setter");
                    // Resetting to false returns the entity to its earlier state before the
                    // snapshot comparisons.
                    mob.setAdultSearch(false);
                } else if (p instanceof MobMagnetPeripheral) {
                    throw new IllegalStateException("CC item magnet must not expose mob commands");
                }
                // Changing only the state of the same block must keep the same tile instance.
                p.setPulling(false);
                if (p.isPulling() || world.getBlockEntity(at) != tile || !tile.saveWithoutMetadata(world.registryAccess()).equals(before))
                    throw new IllegalStateException("CC magnet pushing preserves entity/filter");
                // A redstone block directly above should read as the maximum signal, 15.
                world.setBlock(power, Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                if (p.getSignal() != 15) throw new IllegalStateException("CC magnet powered signal");
                p.setPulling(true);
                if (!p.isPulling() || !tile.saveWithoutMetadata(world.registryAccess()).equals(before))
                    throw new IllegalStateException("CC magnet pulling preserves filter");
                world.setBlock(power, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                if (p.getSignal() != 0) throw new IllegalStateException("CC magnet signal update");
                CompoundTag saved = tile.saveWithoutMetadata(world.registryAccess());
                // Emptying the slot first means MagnetBlock.onRemove has nothing to extract, so no
                // item is dropped.
                tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
                world.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                if (world.getCapability(PeripheralCapability.get(), at, Direction.UP) != null)
                    throw new IllegalStateException("CC magnet capability remains after removal");
                world.setBlock(at, block.defaultBlockState(), Block.UPDATE_ALL);
                MagnetEntity replacement = (MagnetEntity) world.getBlockEntity(at);
                // Copies the snapshot, filter included, into the new entity.
                replacement.loadWithComponents(saved, world.registryAccess());
                MagnetPeripheral fresh = (MagnetPeripheral) world.getCapability(PeripheralCapability.get(), at, Direction.UP);
                // fresh must differ from p, since peripheral equality is by tile instance, not
                // position.
                if (fresh == null || fresh.equals(p) || !fresh.isPulling()
                        || !replacement.saveWithoutMetadata(world.registryAccess()).equals(saved))
                    throw new IllegalStateException("CC magnet reload identity/filter persistence");
                // p's tile is no longer the level's entity here, so live() fails and this call
                // must be a no-op.
                p.setPulling(false);
                if (!fresh.isPulling()) throw new IllegalStateException("CC removed magnet mutates replacement polarity");
                if (p instanceof MobMagnetPeripheral stale) {
                    stale.setAdultSearch(true);
                    if (replacement.adult || tile.adult) throw new IllegalStateException("CC removed mob magnet mutates age");
                }
                // The next loop pass places the other variant here, which runs onRemove with a
                // different block; an empty slot keeps that from dropping the filter.
                replacement.inventory.setStackInSlot(0, ItemStack.EMPTY);
            }
            System.out.println("TT CC MAGNET PERIPHERAL AUDIT: ALL PASS (both native variants,identity,six-face capability,pull/push,signal0/15/0,entity/filter preservation,removal capability invalidation,NBT reload,new identity,stale command isolation)");
        } finally {
            // Writes the state back first, then reloads saved data into whatever block entity that
            // state created.
            world.setBlock(power, oldPower, Block.UPDATE_ALL);
            if (powerData != null && world.getBlockEntity(power) != null)
                world.getBlockEntity(power).loadWithComponents(powerData, world.registryAccess());
        }
    }
}
