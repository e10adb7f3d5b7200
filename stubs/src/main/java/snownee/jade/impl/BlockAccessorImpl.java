// Stand-in for Jade's BlockAccessorImpl (not the real class): a looked-at block with its server data.
package snownee.jade.impl;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;

public record BlockAccessorImpl(Level level, BlockPos position, BlockEntity blockEntity, CompoundTag serverData) implements BlockAccessor {
    @Override public BlockEntity getBlockEntity() { return blockEntity; }

    @Override public BlockPos getPosition() { return position; }

    @Override public CompoundTag getServerData() { return serverData; }

    @Override public DynamicOps<Tag> nbtOps() { return level.registryAccess().createSerializationContext(NbtOps.INSTANCE); }
}
