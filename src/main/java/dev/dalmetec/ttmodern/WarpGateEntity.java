package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Warp gate: ten single-item slots of sky pearls, each naming a destination gate, and a lock that
 * refuses incoming travel. Clients get the pearls and the lock with every block update.
 */
public final class WarpGateEntity extends BlockEntity {
    /** Ten slots of one item each; only sky pearls fit. Changes are saved and sent to clients. */
    public final ItemStackHandler inventory = new ItemStackHandler(10) {
        @Override public int getSlotLimit(int slot) { return 1; }

        @Override public boolean isItemValid(int slot, ItemStack stack) { return stack.is(SkyPearl.ITEM.get()); }

        @Override protected void onContentsChanged(int slot) { changed(); }
    };

    /** A locked gate refuses to be a destination; travel out of it still works. */
    public boolean locked;

    /** Game time of the last successful departure, so a gate sends at most one per tick. */
    private long lastDeparture = Long.MIN_VALUE;

    public WarpGateEntity(BlockPos pos, BlockState state) {
        super(WarpGateBlock.ENTITY.get(), pos, state);
    }

    void changed() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Sends the player to the gate named by the pearl in the given slot. Refused for a slot
     * outside 0..9, an empty or unbound slot, a pearl bound in another dimension than the player's,
     * a second departure in the same game tick, or a destination that is not an unlocked gate.
     */
    public boolean teleport(Player player, int index) {
        if (index < 0 || index >= inventory.getSlots() || level == null || level.getGameTime() == lastDeparture) return false;
        ItemStack pearl = inventory.getStackInSlot(index);
        if (!SkyPearlData.attuned(pearl) || !SkyPearlData.dimension(pearl).equals(player.level().dimension().location())) return false;
        if (!teleport(player, SkyPearlData.position(pearl))) return false;
        lastDeparture = level.getGameTime();
        return true;
    }

    /**
     * Moves a server player to the centre of the gate at dest, 1.6 above its block, keeping the
     * view angles, when dest holds an unlocked gate in the player's level. On a client install, 20
     * sparkles show at the departure point and 20 at the arrival point.
     */
    public static boolean teleport(Player player, BlockPos dest) {
        if (!(player instanceof ServerPlayer server) || !(player.level().getBlockEntity(dest) instanceof WarpGateEntity gate)
                || gate.locked) return false;
        Vec3 arrival = new Vec3(dest.getX() + 0.5, dest.getY() + 1.6, dest.getZ() + 0.5);
        boolean client = FMLEnvironment.dist == Dist.CLIENT;
        if (client) WarpGateFx.emit(player.level().dimension(), player.position());
        server.connection.teleport(arrival.x, arrival.y, arrival.z, player.getYRot(), player.getXRot());
        if (client) WarpGateFx.emit(player.level().dimension(), arrival);
        return true;
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putBoolean("Locked", locked);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        locked = tag.getBoolean("Locked");
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
