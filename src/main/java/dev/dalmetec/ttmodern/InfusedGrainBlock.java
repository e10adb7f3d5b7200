/*
 * Infused grain crop block that keeps its seed data in a paired block entity rather than in block
 * state. Vanilla random growth is switched off, and the server-only ticker passes each tick to
 * InfusedGrainEntity.tick, which ages the crop and trades data with neighbours. The ASPECT state
 * property only picks a texture, and the entity rewrites it whenever its data changes. Loot
 * queries yield nothing. Instead, onRemove reads the entity data, the farmland below and the
 * runtime loot table, and spawns the harvest items directly.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;

import thaumcraft.api.aspects.Aspect;

public final class InfusedGrainBlock extends CropBlock implements EntityBlock {

	/**
	 * Texture index: 0–5 for the six aspects listed in texture(), and 6 for any other aspect or
	 * none. 6 is also the default state.
	 */
	public static final IntegerProperty ASPECT = IntegerProperty.create("aspect", 0, 6);
	public static final MapCodec<InfusedGrainBlock> CODEC = simpleCodec(p -> new InfusedGrainBlock());

	public InfusedGrainBlock() {
		super(BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT));
		this.registerDefaultState(this.defaultBlockState().setValue(ASPECT, 6));
	}

	@Override
	public MapCodec<InfusedGrainBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(ASPECT);
	}

	/**
	 * Left empty so vanilla random ticks never change AGE; growth comes only from the entity
	 * ticker.
	 */
	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	@Override
	protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
		// Only infused farmland can hold the crop; ordinary farmland rejects it.
		return state.getBlock() instanceof InfusedFarmlandBlock;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new InfusedGrainEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker is returned on the client or for another entity type, which is what makes the
		// ServerLevel and InfusedGrainEntity casts inside the lambda hold.
		return level.isClientSide || type != ThaumicTinkererModern.INFUSED_GRAIN_ENTITY.get() ? null
				: (ticker_level, ticker_pos, ticker_state, ticker_tile)
				-> InfusedGrainEntity.tick((ServerLevel) ticker_level, ticker_pos, ticker_state,
						(InfusedGrainEntity) ticker_tile);
	}

	@Override
	protected ItemLike getBaseSeedId() {
		return ThaumicTinkererModern.INFUSED_SEEDS.get();
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
		var seed = new ItemStack(ThaumicTinkererModern.INFUSED_SEEDS.get());
		// Pick-block gives seeds carrying this crop's data; with no grain entity present the seeds
		// stay blank.
		if (level.getBlockEntity(pos) instanceof InfusedGrainEntity crop) {
			crop.data().write(seed);
		}
		return seed;
	}

	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// Empty, so loot queries such as Block.getDrops neither produce items nor trigger harvest
		// side effects. Real drops come only from onRemove.
		return List.of();
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// Skips same-block state changes (an AGE update keeps the block), client levels and
		// positions with no grain entity. It must run before super.onRemove, which discards the
		// block entity once the block changes.
		if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel
				&& level.getBlockEntity(pos) instanceof InfusedGrainEntity crop) {
			InfusedFarmlandEntity soil = level.getBlockEntity(pos.below()) instanceof InfusedFarmlandEntity farmland
					? farmland : null;
			InfusedCropLoot newLootTable = InfusedCropLootRuntime.get(serverLevel);
			// Harvest uses the age at removal and the soil's aspects. The first callback
			// fertilizes the soil below with an aspect, and the second rolls the runtime loot
			// table for one aspect. Without soil, fertilizing does nothing.
			var drops = InfusedCropHarvest.collect(crop.data(), state.getValue(AGE), soil == null ? null : soil.aspects(),
					level.random, aspect -> {
						if (soil != null) soil.fertilize(aspect);
					}, aspect -> newLootTable.roll(aspect, level.random));
			for (ItemStack drop : drops) {
				// Each coordinate is 0.15 plus up to 0.7, so items spawn within 0.15–0.85 of the
				// block. For example, a roll of 0.5 gives 0.15 + 0.35 = 0.5, the centre.
				final var delta = 0.7;
				var item = new ItemEntity(level,
						pos.getX() + 0.15 + level.random.nextFloat() * delta,
						pos.getY() + 0.15 + level.random.nextFloat() * delta,
						pos.getZ() + 0.15 + level.random.nextFloat() * delta,
						drop);
				item.setPickUpDelay(10);
				level.addFreshEntity(item);
			}
		}
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	/**
	 * Matches by identity: AIR, FIRE, WATER, EARTH, ORDER and ENTROPY map to 0–5, and any other
	 * aspect, including null, gives 6.
	 */
	static int texture(Aspect aspect) {
		var aspects = new Aspect[]{
				Aspect.AIR, Aspect.FIRE, Aspect.WATER,
				Aspect.EARTH, Aspect.ORDER, Aspect.ENTROPY
		};
		for (int i = 0; i < aspects.length; i++) {
			if (aspect == aspects[i]) return i;
		}
		return 6;
	}
}
