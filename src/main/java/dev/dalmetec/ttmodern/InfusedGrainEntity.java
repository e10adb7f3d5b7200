/*
 * Block entity that holds an infused crop's seed data, which drives growth and spreading on each
 * server tick. tick asks InfusedCropProcess for a new age based on the light above, then scans the
 * six adjacent positions and lets InfusedCropProcess choose at most one transfer. It applies the
 * recipient and donor data through the setter. The setter marks the data dirty, rewrites the
 * block's ASPECT texture value and pushes an update packet. Saving and the update tag carry the
 * same data, so both disk and clients see it.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.AspectList;

public final class InfusedGrainEntity extends BlockEntity {

	/**
	 * Starts with no main aspect and empty tendencies until seeds or a load supply data.
	 */
	private InfusedSeedData data = new InfusedSeedData(null, new AspectList());
	private static final Direction[] DIRECTIONS = {
			Direction.DOWN, Direction.UP, Direction.NORTH,
			Direction.SOUTH, Direction.WEST, Direction.EAST
	};

	public InfusedGrainEntity(BlockPos pos, BlockState state) {
		super(ThaumicTinkererModern.INFUSED_GRAIN_ENTITY.get(), pos, state);
	}

	/**
	 * Returns a new record built from the field's components, so callers never hold the field's
	 * own record instance.
	 */
	InfusedSeedData data() {
		return new InfusedSeedData(data.mainAspect(), data.tendencies());
	}

	void data(InfusedSeedData value) {
		data = new InfusedSeedData(value.mainAspect(), value.tendencies());
		setChanged();
		// On the client, or before the entity is in a level, only the stored data changes.
		if (level == null || level.isClientSide) return;
		var state = getBlockState();
		if (state.getBlock() instanceof InfusedGrainBlock) {
			level.setBlock(worldPosition,
					state.setValue(InfusedGrainBlock.ASPECT, InfusedGrainBlock.texture(data.mainAspect())), 2);
		}
		// Flag 3 sends the packet built by getUpdatePacket, so clients receive the new data.
		level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
	}

	static void tick(ServerLevel level, BlockPos pos, BlockState state, InfusedGrainEntity crop) {
		int age = state.getValue(CropBlock.AGE);
		int newAge = InfusedCropProcess.grow(crop.data, age, level.getMaxLocalRawBrightness(pos.above()), level.random);
		if (newAge != age) {
			level.setBlock(pos, state.setValue(CropBlock.AGE, newAge), 2);
		}
		// Both lists stay index-aligned with DIRECTIONS, holding null for non-grain neighbours or
		// unloaded chunks (hasChunkAt is checked first). This lets transfer.neighbor() index the
		// matching crop; for example, index 5 is the EAST neighbour.
		var neighborData = new ArrayList<InfusedSeedData>();
		var neighborCrops = new ArrayList<InfusedGrainEntity>();
		for (var direction : DIRECTIONS) {
			BlockPos neighborPos = pos.relative(direction);
			var neighbor = level.hasChunkAt(neighborPos)
					&& level.getBlockEntity(neighborPos) instanceof InfusedGrainEntity neighborCrop ? neighborCrop : null;
			neighborCrops.add(neighbor);
			neighborData.add(neighbor == null ? null : neighbor.data);
		}
		var transfer = InfusedCropProcess.transfer(crop.data, neighborData, level.random);
		if (transfer != null) {
			crop.data(transfer.recipient());
			neighborCrops.get(transfer.neighbor()).data(transfer.donor());
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		data.write(tag);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		data = InfusedSeedData.read(tag);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Full entity data is sent when the chunk reaches a client, not only on later updates.
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
