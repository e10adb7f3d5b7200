/*
 * Holds a dislocator's link target, camouflage, cooldown and one stored pulse, and exchanges the
 * linked target cell with the cell the block faces. A pulse captures both cells' block states and
 * block entity data, installs each in the other's position, then moves entities standing in either
 * cell across by the same offset. Pulses that arrive during the ten-tick cooldown collapse into
 * one flag, which the server ticker fires when the cooldown ends. The state is saved to NBT and
 * sent to clients so the renderer can show the camouflage.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.AuraNodeEntity;
import dev.dalmetec.tc4modern.PortableHoleConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DislocatorEntity extends BlockEntity implements MovableTile, TransvectorLink {
    private BlockPos target;
    private BlockState camouflage;
    /**
     * Ticks left before another pulse may run; set to 10 after each pulse and counted down by
     * tick.
     */
    int cooldown;
    /**
     * Set by pulses that arrive during cooldown; at most one is remembered.
     */
    boolean pulseStored;
    public DislocatorEntity(BlockPos pos, BlockState state) { super(ThaumicTinkererModern.DISLOCATOR_ENTITY.get(), pos, state); }
    public BlockPos target() { return target; }
    public BlockState camouflage() { return camouflage; }
    public void camouflage(BlockState state) { camouflage = state; changed(); }
    /**
     * The block update makes clients receive the update tag and redraw, for example after the
     * camouflage changes.
     */
    void changed() { setChanged(); if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL); }

    /**
     * Range is a cube of side 33 centred on the block, minus the centre; the long casts keep the
     * subtraction from overflowing at extreme coordinates. Example: 16 blocks east is in range, 17
     * is not.
     */
    @Override public boolean inRange(BlockPos pos) { return !pos.equals(worldPosition) && Math.abs((long) pos.getX() - worldPosition.getX()) <= 16 && Math.abs((long) pos.getY() - worldPosition.getY()) <= 16 && Math.abs((long) pos.getZ() - worldPosition.getZ()) <= 16; }
    /**
     * Refuses any block entity that is itself a link, which includes other dislocators, and stores
     * an immutable copy so that a mutable position passed in cannot change the target later.
     */
    @Override public boolean link(BlockPos pos) { if (level == null || !inRange(pos) || !level.hasChunkAt(pos) || level.getBlockEntity(pos) instanceof TransvectorLink) return false; target = pos.immutable(); changed(); return true; }

    /**
     * Aura nodes, blocks barred by the portable hole config, blocks with a negative destroy speed
     * such as bedrock, and blocks in the ttinkerer:dislocator_immovable tag stay put; air passes
     * all four tests.
     */
    static boolean movable(Level level, BlockPos pos) { BlockState state = level.getBlockState(pos); return !(level.getBlockEntity(pos) instanceof AuraNodeEntity) && !PortableHoleConfig.blocked(state) && state.getDestroySpeed(level, pos) >= 0 && !state.is(BlockTags.create(ResourceLocation.fromNamespaceAndPath("ttinkerer", "dislocator_immovable"))); }

    public void pulse() {
        // Does nothing on the client, without a link, or if the target is out of range or
        // unloaded.
        if (!(level instanceof ServerLevel server) || target == null || !inRange(target) || !server.hasChunkAt(target)) return;
        // The exchange partner is always the cell the block faces.
        BlockPos adjacent = worldPosition.relative(getBlockState().getValue(DislocatorBlock.FACING));
        // A target equal to the facing cell would exchange a cell with itself, so it is ignored.
        if (target.equals(adjacent) || server.isOutsideBuildHeight(target) || server.isOutsideBuildHeight(adjacent) || !server.hasChunkAt(adjacent)) return;
        // The guards run first, so only pulses that could act are stored, and repeated stores
        // during one cooldown stay a single pulse.
        if (cooldown > 0) { pulseStored = true; setChanged(); return; }
        // Entities are gathered before any block moves, so each list holds what originally stood
        // in that cell.
        List<Entity> atTarget = server.getEntities((Entity) null, new AABB(target));
        List<Entity> atAdjacent = server.getEntities((Entity) null, new AABB(adjacent));
        // If either side is immovable no block moves, but entities are still moved and the
        // cooldown still starts.
        if (movable(server, target) && movable(server, adjacent)) {
            Snapshot first = Snapshot.capture(server, target);
            Snapshot second = Snapshot.capture(server, adjacent);
            // Both block entities are removed before installing, so each cell is empty of block
            // entities when the one loaded from its snapshot is placed.
            server.removeBlockEntity(target);
            server.removeBlockEntity(adjacent);
            second.install(server, target);
            first.install(server, adjacent);
            // Neighbor updates wait until both cells hold their final blocks, because install
            // itself uses flags that skip them.
            server.updateNeighborsAt(target, second.state.getBlock());
            server.updateNeighborsAt(adjacent, first.state.getBlock());
        }
        // Offset from target to the facing cell; with the target 5 blocks east of it, the offset
        // is (-5, 0, 0), and entities in the facing cell get the negated offset.
        Vec3 delta = Vec3.atLowerCornerOf(adjacent.subtract(target));
        for (Entity entity : atTarget) move(entity, delta);
        // An entity overlapping both cells moves once, as a target entity.
        for (Entity entity : atAdjacent) if (!atTarget.contains(entity)) move(entity, delta.scale(-1));
        cooldown = 10;
        setChanged();
    }

    private static void move(Entity entity, Vec3 delta) {
        Vec3 end = entity.position().add(delta);
        // Players are moved through their connection so their client learns the new position;
        // rotation is kept.
        if (entity instanceof ServerPlayer player) player.connection.teleport(end.x, end.y, end.z, player.getYRot(), player.getXRot());
        else entity.teleportTo(end.x, end.y, end.z);
    }

    private record Snapshot(BlockState state, CompoundTag tile) {
        /**
         * Saves with full metadata so the tag carries the block entity type id that loadStatic
         * needs.
         */
        static Snapshot capture(ServerLevel level, BlockPos pos) { BlockEntity tile = level.getBlockEntity(pos); return new Snapshot(level.getBlockState(pos), tile == null ? null : tile.saveWithFullMetadata(level.registryAccess())); }
        void install(ServerLevel level, BlockPos pos) {
            // These flags update clients and skip shape updates to neighbors; pulse notifies the
            // neighbors afterwards.
            level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            if (tile != null) {
                // The saved coordinates are rewritten to the new cell, because loadStatic is given
                // this tag and the restored entity is placed at pos.
                CompoundTag data = tile.copy(); data.putInt("x", pos.getX()); data.putInt("y", pos.getY()); data.putInt("z", pos.getZ());
                BlockEntity restored = BlockEntity.loadStatic(pos, state, data, level.registryAccess());
                // A tag that fails to load aborts the pulse instead of leaving the cell without
                // its data.
                if (restored == null) throw new IllegalStateException("Unable to restore dislocated tile at " + pos);
                level.setBlockEntity(restored); restored.setChanged();
            }
            // Capabilities cached for this position are invalidated because the block entity
            // behind them was replaced.
            level.invalidateCapabilities(pos); level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DislocatorEntity tile) {
        if (level.isClientSide) return;
        // Counts down one per server tick and marks the data dirty so the cooldown is saved.
        if (tile.cooldown > 0) { --tile.cooldown; tile.setChanged(); }
        // The flag is cleared before pulsing, and a pulse that runs restarts cooldown at 10, so a
        // stored pulse fires at most once per cooldown.
        if (tile.cooldown == 0 && tile.pulseStored) { tile.pulseStored = false; tile.pulse(); }
    }

    /**
     * Target and camouflage are written only when set; missing keys load back as null.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { super.saveAdditional(tag, registries); if (target != null) tag.putLong("Target", target.asLong()); if (camouflage != null) tag.put("Camouflage", NbtUtils.writeBlockState(camouflage)); tag.putInt("Cooldown", cooldown); tag.putBoolean("PulseStored", pulseStored); }
    /**
     * A negative saved cooldown is clamped to 0.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { super.loadAdditional(tag, registries); target = tag.contains("Target") ? BlockPos.of(tag.getLong("Target")) : null; camouflage = tag.contains("Camouflage") ? NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound("Camouflage")) : null; cooldown = Math.max(0, tag.getInt("Cooldown")); pulseStored = tag.getBoolean("PulseStored"); }
    /**
     * Clients get the same data as a save, including the camouflage the renderer needs.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
