/*
 * Block entity for the enchanter, holding an item slot and a wand slot and driving an
 * EnchanterProcess on each server tick. Process NBT read from disk waits in pending until a
 * ServerLevel exists, and restore hands it to the process, from onLoad or at the start of a tick.
 * When a tick reports a change, the entity may send a particle payload toward the drained pillar,
 * plays sounds, marks itself dirty and pushes a block update to clients.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import thaumcraft.api.aspects.Aspect;

public final class EnchanterEntity extends BlockEntity implements MovableTile {
    final EnchanterProcess process = new EnchanterProcess();
    /**
     * Process tag read by loadAdditional but not yet applied; restore sets it back to null once
     * the process has loaded it.
     */
    private CompoundTag pending;

    /**
     * Slot 0 takes one enchantable, non-empty item and slot 1 one wand that is not a staff; each
     * slot holds at most one item.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 1 ? WandData.isWand(stack) && !WandParts.isStaff(stack) : !stack.isEmpty() && stack.isEnchantable();
        }
        @Override protected void onContentsChanged(int slot) {
            // Swapping the item while idle clears the chosen enchantments so they do not carry
            // over to a different item; while working the selection is kept.
            if (slot == 0 && !process.working()) process.selection.clear();
            setChanged();
        }
    };

    public EnchanterEntity(BlockPos pos, BlockState state) { super(ThaumicTinkererModern.ENCHANTER_ENTITY.get(), pos, state); }

    @Override public void onLoad() { super.onLoad(); restore(); }
    private void restore() {
        if (pending != null && level instanceof ServerLevel server) {
            process.load(server, inventory.getStackInSlot(0), pending);
            pending = null;
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, EnchanterEntity tile) {
        if (!(level instanceof ServerLevel server)) return;
        tile.restore();
        // The sums of collected primal aspects before and after the tick show whether this tick
        // drained anything from a wand.
        var wasWorking = tile.process.working();
        int before = 0;
        for (var aspect : Aspect.getPrimalAspects()) before += tile.process.collected(aspect);
        // Pillars are searched only while already working; an idle process may proceed without
        // them, but a working one continues only if at least one pillar is found.
        List<BlockPos> pillars = wasWorking ? EnchanterStructure.find(level, pos) : List.of();
        if (tile.process.tick(server, tile.inventory.getStackInSlot(0), tile.inventory.getStackInSlot(1), !wasWorking || !pillars.isEmpty())) {
            int after = 0;
            for (var aspect : Aspect.getPrimalAspects()) after += tile.process.collected(aspect);
            if (after > before && level.random.nextBoolean()) {
                // lastDrainIndex indexes the pillar list found this tick; the effect fires on
                // about half of draining ticks and the sound on about a fifth of those.
                var cap = pillars.get(tile.process.lastDrainIndex);
                PacketDistributor.sendToPlayersNear(server, null, pos.getX(), pos.getY(), pos.getZ(), 64, new InfusionContent.FxPayload(168, pos.getX(), pos.getY() + 0.25D, pos.getZ(), cap.getX(), cap.getY() - 0.75D, cap.getZ(), 0));
                if (level.random.nextInt(5) == 0) level.playSound(null, new BlockPos(cap.getX(), pos.getY(), cap.getZ()), SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tc4modern", "brain")), SoundSource.BLOCKS, 0.5F, 1.0F);
            }
            // Going from working to idle with an enchanted item in slot 0 marks a finished
            // enchant.
            if (wasWorking && !tile.process.working() && tile.inventory.getStackInSlot(0).isEnchanted())
                level.playSound(null, pos, SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tc4modern", "wand")), SoundSource.BLOCKS, 1.0F, 1.0F);
            tile.setChanged();
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        // While pending is still held the process is not loaded yet, so the held tag is written
        // back unchanged to keep unrestored progress.
        tag.put("Process", pending == null ? process.save() : pending.copy());
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        pending = tag.getCompound("Process").copy();
    }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
