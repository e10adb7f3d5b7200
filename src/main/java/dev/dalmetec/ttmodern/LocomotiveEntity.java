/*
 * Moves a linked locomotive block one block along its direction every 100 game ticks, carrying the
 * block above it as a passenger. tick checks the link through verify, reverses on a blocked path,
 * and on the move tick snapshots the locomotive and passenger tiles, clears the source and
 * rebuilds both at the destination through install, rolling back if the passenger transfer fails.
 * The link, relay positions, direction and last move tick persist through saveAdditional and
 * loadAdditional.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

public final class LocomotiveEntity extends BlockEntity {
    /**
     * first is the relay verify consults, and second must be that relay's partner for the link to
     * hold.
     */
    boolean linked;
    BlockPos first;
    BlockPos second;
    Direction direction = Direction.NORTH;
    /**
     * Game time of the last move; set before the snapshot, so the tile rebuilt at the target
     * carries it and refuses a second move in the same tick.
     */
    long lastMove = Long.MIN_VALUE;

    public LocomotiveEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.LOCOMOTIVE_ENTITY.get(), pos, state);
    }

    /**
     * Returns false without unlinking while a relay chunk is unloaded, so the link survives
     * unloading; only a missing or invalid first relay, or one whose partner is not second, clears
     * linked.
     */
    boolean verify() {
        if (!linked || first == null || second == null) return false;
        if (!level.hasChunkAt(first) || !level.hasChunkAt(second)) return false;
        if (!(level.getBlockEntity(first) instanceof LocomotiveRelayEntity relay)
                || !relay.verify() || !second.equals(relay.partner)) {
            linked = false;
            setChanged();
            return false;
        }
        return true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LocomotiveEntity tile) {
        // Stops on the client, when unlinked, or while any neighbour gives a redstone signal.
        if (!(level instanceof ServerLevel server) || !tile.verify() || level.hasNeighborSignal(pos)) return;
        long time=level.getGameTime(); BlockPos target=pos.relative(tile.direction);
        if (!level.hasChunkAt(target) || level.isOutsideBuildHeight(target.above())) return;
        // Blocked path reverses on the tick before the move tick of each 100-tick cycle
        if (time%100L==0L && (!level.isEmptyBlock(target) || !level.isEmptyBlock(target.above()))) { tile.direction=tile.direction.getOpposite(); tile.setChanged(); return; }
        // Example: with a clear path, tick 200 passes the reversal check and falls through to
        // return here, tick 201 moves, and a second call at 201 on the moved tile stops on
        // lastMove.
        if (time%100L!=1L || tile.lastMove==time||!level.isEmptyBlock(target)||!level.isEmptyBlock(target.above())) return;
        if (!state.is(ThaumicTinkererModern.LOCOMOTIVE.get())) return;
        BlockPos above=pos.above(); BlockState passenger=level.getBlockState(above); BlockEntity passengerTile=level.getBlockEntity(above);
        boolean ae2=ModList.get().isLoaded("ae2");
        tile.lastMove=time; CompoundTag data=tile.saveWithFullMetadata(level.registryAccess());
        // The locomotive is installed at the destination first, so the passenger is tested there
        // with the locomotive already below it. These writes omit the neighbour-update flag.
        // Neighbours are notified once, after the whole shuffle.
        install(server,target,state,data);
        // Unbreakable blocks, with a negative destroy speed, and piston heads stay put; a
        // passenger with a tile moves only if AE2 is loaded, its block is in the minecraft
        // namespace, or it implements MovableTile.
        boolean movePassenger=!passenger.isAir() && passenger.getDestroySpeed(level,above)>=0 && !passenger.is(Blocks.PISTON_HEAD)
                && passenger.canSurvive(level,target.above()) && (passengerTile==null||ae2 ||
                BuiltInRegistries.BLOCK.getKey(passenger.getBlock()).getNamespace().equals("minecraft")||passengerTile instanceof MovableTile);
        PassengerTransfer transfer=null;
        // With AE2 loaded, the compat layer handles every passenger tile and a null transfer
        // cancels the passenger move; otherwise a MovableTile is told to prepare before its data
        // is saved.
        if(movePassenger&&passengerTile!=null){if(ae2){transfer=AE2Compat.begin(passengerTile);movePassenger=transfer!=null;}else if(passengerTile instanceof MovableTile movable)movable.prepareToMove();}
        CompoundTag passengerData=movePassenger&&passengerTile!=null ? passengerTile.saveWithFullMetadata(level.registryAccess()) : null;
        // Tiles are removed before their blocks turn to air, so the old blocks have no contents
        // left to spill as drops. The passenger leaves before the old locomotive block turns to
        // air, so it never loses its support and breaks off.
        level.removeBlockEntity(pos); if(movePassenger) level.removeBlockEntity(above);
        if(movePassenger) level.setBlock(above,Blocks.AIR.defaultBlockState(),Block.UPDATE_INVISIBLE|Block.UPDATE_CLIENTS);
        level.setBlock(pos,Blocks.AIR.defaultBlockState(),Block.UPDATE_INVISIBLE|Block.UPDATE_CLIENTS);
        if(movePassenger){
            boolean completed=false;
            // Any RuntimeException from the transfer or the install is logged and leaves completed
            // false.
            try{if(transfer!=null)completed=transfer.complete(server,target.above(),passenger);else{install(server,target.above(),passenger,passengerData);if(level.getBlockEntity(target.above()) instanceof MovableTile moved)moved.doneMoving();completed=true;}}
            catch(RuntimeException error){LoggerFactory.getLogger(LocomotiveEntity.class).warn("Locomotive passenger transfer failed at {}; restoring source",above,error);}
            if(!completed){
                // Roll back: clear the destination and put locomotive and passenger back where they were
                for(BlockPos clear:List.of(target.above(),target)){level.removeBlockEntity(clear);level.setBlock(clear,Blocks.AIR.defaultBlockState(),Block.UPDATE_INVISIBLE|Block.UPDATE_CLIENTS);level.invalidateCapabilities(clear);}
                // The restored locomotive data still holds the new lastMove, so a further call in
                // this tick does not retry the move.
                install(server,pos,state,data); install(server,above,passenger,passengerData);
                for(BlockPos at:List.of(pos,above,target,target.above()))level.updateNeighborsAt(at,level.getBlockState(at).getBlock());
                return;
            }
        }
        for(BlockPos at:List.of(pos,above,target,target.above()))level.updateNeighborsAt(at,level.getBlockState(at).getBlock());
    }
    static void install(ServerLevel level,BlockPos pos,BlockState state,CompoundTag data){
        level.setBlock(pos,state,Block.UPDATE_INVISIBLE|Block.UPDATE_CLIENTS);
        // The tag is copied so the caller's snapshot, which a rollback reuses, stays unchanged,
        // and x, y and z are rewritten so the loaded tile takes the new position; a null result
        // throws.
        if(data!=null){data=data.copy();data.putInt("x",pos.getX());data.putInt("y",pos.getY());data.putInt("z",pos.getZ());BlockEntity tile=BlockEntity.loadStatic(pos,state,data,level.registryAccess());if(tile==null)throw new IllegalStateException("Cannot restore locomotive passenger at "+pos);level.setBlockEntity(tile);tile.setChanged();}
        // Capabilities cached for the position are invalidated and clients are sent the new state;
        // neighbours are notified later by tick.
        level.invalidateCapabilities(pos);level.sendBlockUpdated(pos,state,state,Block.UPDATE_ALL);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries); tag.putBoolean("Linked",linked);
        // Relay positions are stored as packed longs and left out when null.
        if(first!=null)tag.putLong("First",first.asLong()); if(second!=null)tag.putLong("Second",second.asLong());
        tag.putString("Direction",direction.getName()); tag.putLong("LastMove",lastMove);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries); linked=tag.getBoolean("Linked");
        first=tag.contains("First")?BlockPos.of(tag.getLong("First")):null; second=tag.contains("Second")?BlockPos.of(tag.getLong("Second")):null;
        // An unknown or vertical direction falls back to north, and a missing LastMove becomes
        // Long.MIN_VALUE.
        Direction d=Direction.byName(tag.getString("Direction")); direction=d!=null&&d.getAxis().isHorizontal()?d:Direction.NORTH;
        lastMove=tag.contains("LastMove")?tag.getLong("LastMove"):Long.MIN_VALUE;
    }
}
