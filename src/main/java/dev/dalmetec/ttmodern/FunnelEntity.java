package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.WardedJarBlock;
import dev.dalmetec.tc4modern.WardedJarEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * The one-slot handler holds a single jar item. tick reads that jar's aspect data and debits it,
 * and changed() propagates both slot edits and transfers.
 */
public final class FunnelEntity extends BlockEntity implements MovableTile {
    /**
     * Holds at most one item, and only jar items; onContentsChanged routes every slot edit through
     * changed().
     */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override public int getSlotLimit(int slot) { return 1; }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getItem() instanceof WardedJarBlock.JarItem;
        }

        @Override protected void onContentsChanged(int slot) { changed(); }
    };

    public FunnelEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.FUNNEL_ENTITY.get(), pos, state);
    }

    /**
     * setChanged marks the entity for saving, and sendBlockUpdated makes the level send the update
     * packet to clients. level can be null before the entity is placed, hence the guard.
     */
    void changed() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, FunnelEntity tile) {
        if (level.isClientSide()) return;
        ItemStack stack = tile.inventory.getStackInSlot(0);
        // An empty slot also fails here, because the empty stack is not a JarItem.
        if (!tile.inventory.isItemValid(0, stack)) return;
        AspectList aspects = new AspectList();
        aspects.readFromNBT(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag());
        // Only jars holding exactly one aspect transfer; empty or mixed lists are skipped.
        if (aspects.size() != 1) return;
        Aspect aspect = aspects.getAspects()[0];
        if (aspects.getAmount(aspect) <= 0) return;

        // Essentia is pushed one unit at a time into the jar the hopper below points at.
        BlockPos hopper = pos.below();
        // hasChunkAt keeps the tick from reading unloaded chunks. The block below must have FACING
        // and a hopper block entity.
        if (!level.hasChunkAt(hopper) || !level.getBlockState(hopper).hasProperty(HopperBlock.FACING)
                || !(level.getBlockEntity(hopper) instanceof HopperBlockEntity)) return;
        // The target is one step along the hopper's facing. In FunnelAudit, a hopper at (8,249,8)
        // facing EAST gives (9,249,8).
        BlockPos target = hopper.relative(level.getBlockState(hopper).getValue(HopperBlock.FACING));
        if (!level.hasChunkAt(target)) return;
        if (!(level.getBlockEntity(target) instanceof WardedJarEntity jar)) return;
        // A labelled jar accepts only its label; a jar holding some amount accepts only the aspect
        // it already has.
        if (jar.state.aspectFilter != null && jar.state.aspectFilter != aspect) return;
        if (jar.state.amount > 0 && jar.state.aspect != aspect) return;
        // The return value is read as the part not accepted. A return of 0 gives accepted = 1;
        // anything else leaves the item untouched.
        int accepted = 1 - jar.state.addToContainer(aspect, 1);
        if (accepted != 1) return;
        // The debit comes only after the jar accepted, so one unit leaves the item for each unit
        // that arrives.
        aspects.remove(aspect, 1);
        // This mutates the stack in the slot directly, which does not trigger onContentsChanged,
        // so tile.changed() is called explicitly below.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, aspects::writeToNBT);
        jar.changed();
        tile.changed();
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Saves under "Inventory"; loadAdditional reads the same key back.
        tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
    }

    /**
     * The update tag is the full saved data, so clients receive the slot contents.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
