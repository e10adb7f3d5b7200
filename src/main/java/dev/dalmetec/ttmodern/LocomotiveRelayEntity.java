/*
 * Block entity that pairs two relays on the same row or column within 31 blocks and hands that
 * pair to idle locomotives between them. The server tick revalidates the pairing every tick,
 * searches for a partner every 40 game ticks, and links any unlinked LocomotiveEntity lying
 * strictly between the two relays. The client tick only draws the beam through LocomotiveRelayFx.
 * changed() sends partner to clients, and that is how the client-side effect learns where the
 * other end is.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LocomotiveRelayEntity extends BlockEntity implements MovableTile {
    BlockPos partner;

    public LocomotiveRelayEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.LOCOMOTIVE_RELAY_ENTITY.get(), pos, state);
    }

    /**
     * A partner in an unloaded chunk keeps the link but reports false. Only a loaded partner that
     * is not a relay pointing back here clears it.
     */
    boolean verify() {
        if (partner == null) return false;
        if (!level.hasChunkAt(partner)) return false;
        if (level.getBlockEntity(partner) instanceof LocomotiveRelayEntity relay
                && worldPosition.equals(relay.partner)) return true;
        partner = null;
        changed();
        return false;
    }

    /**
     * Each relay found overwrites partner, so with several in range the last one in scan order
     * wins. z and x offsets alternate for i from -31 to 31.
     */
    void search() {
        if (partner != null) return;
        for (int i = -31; i < 32; i++) {
            if (i == 0) continue;
            pair(worldPosition.offset(0, 0, i));
            pair(worldPosition.offset(i, 0, 0));
        }
    }

    void pair(BlockPos at) {
        if (!level.hasChunkAt(at)) return;
        if (level.getBlockEntity(at) instanceof LocomotiveRelayEntity other) {
            partner = at;
            other.partner = worldPosition;
            changed();
            other.changed();
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, LocomotiveRelayEntity tile) {
        if (level.isClientSide) {
            LocomotiveRelayFx.tick(level, pos, tile.partner);
            return;
        }
        tile.verify();
        // Search runs only when the game time is divisible by 40, e.g. 0, 40, 80, while the verify
        // above runs every tick.
        if (level.getGameTime() % 40 != 0) return;
        tile.search();
        if (!tile.verify()) return;

        BlockPos end = tile.partner;
        // Example: a relay at x=0 with its partner at x=10 gives dx=1, dz=0 and distance 10, so
        // x=1 through x=9 are checked and both ends are skipped.
        int dx = Integer.signum(end.getX() - pos.getX());
        int dz = Integer.signum(end.getZ() - pos.getZ());
        int distance = Math.max(Math.abs(end.getX() - pos.getX()),
            Math.abs(end.getZ() - pos.getZ()));
        for (int i = 1; i < distance; i++) {
            BlockPos at = pos.offset(dx * i, 0, dz * i);
            if (level.hasChunkAt(at)
                    && level.getBlockEntity(at) instanceof LocomotiveEntity train
                    && !train.linked) {
                train.first = pos;
                train.second = end;
                train.linked = true;
                train.direction = dx != 0 ? Direction.EAST : Direction.NORTH;
                train.setChanged();
            }
        }
    }

    /**
     * Besides marking the entity changed, sends a block update on the server so clients receive
     * getUpdateTag's data, partner included.
     */
    void changed() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (partner != null) tag.putLong("Partner", partner.asLong());
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key resets partner to null, so an update without it drops a stale link on the
        // client.
        partner = tag.contains("Partner") ? BlockPos.of(tag.getLong("Partner")) : null;
    }
}
