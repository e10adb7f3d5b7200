package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Shared block entity of the item magnet and the mob magnet. While a neighbour powers it, every
 * matching entity in a box reaching RANGE blocks sideways and RANGE blocks up from the plate is
 * set moving toward the magnet (PULLING) or away from it.
 */
public final class MagnetEntity extends BlockEntity implements MovableTile {
    static final int RANGE = 7;
    static final double SPEED = 0.15;

    /** Mob magnet only: true attracts adults, false attracts babies. */
    public boolean adult = true;
    /** Mob magnet filter: one soul mould, whose species alone then matches. */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return stack.getItem() instanceof SoulMouldItem; }
        @Override protected void onContentsChanged(int slot) { changed(); }
    };

    public MagnetEntity(BlockPos pos, BlockState state) { super(ThaumicTinkererModern.MAGNET_ENTITY.get(), pos, state); }

    /** True on the mob magnet, from its block's flag. */
    public boolean mobs() {
        return getBlockState().getBlock() instanceof MagnetBlock block && block.mobs;
    }

    /**
     * The item magnet moves item entities. The mob magnet moves mobs (never players) of the age
     * chosen by adult; with a mould in the slot only that mould's exact species, and a blank mould
     * matches nothing.
     */
    public boolean matches(Entity entity) {
        if (!mobs()) return entity instanceof ItemEntity;
        if (!(entity instanceof Mob mob) || mob.isBaby() == adult) return false;
        ItemStack mould = inventory.getStackInSlot(0);
        return mould.isEmpty() || SoulMouldItem.pattern(mould).equals(EntityType.getKey(mob.getType()).toString());
    }

    void changed() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, MagnetEntity tile) {
        if (!level.hasNeighborSignal(pos)) return;
        Vec3 centre = Vec3.atCenterOf(pos);
        double speed = state.getValue(MagnetBlock.PULLING) ? SPEED : -SPEED;
        AABB area = new AABB(pos).inflate(RANGE, 0, RANGE).expandTowards(0, RANGE, 0);
        for (Entity entity : level.getEntities((Entity) null, area, tile::matches)) {
            // The velocity is replaced, not added to, so a polarity change turns the entity at once.
            entity.setDeltaMovement(centre.subtract(entity.position()).normalize().scale(speed));
        }
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putBoolean("Adult", adult);
    }

    /** A missing "Adult" key reads as adult mode. */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        adult = !tag.contains("Adult") || tag.getBoolean("Adult");
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
