/*
 * Farmland built from vanilla farmland's properties, with strength set to 0.6. It overrides the
 * shape, the random tick, landing and plant support. Each placed block carries an
 * InfusedFarmlandEntity that holds its aspects.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Full-height farmland that never dries out, cannot be trampled and only
 * sustains infused grain.
 */
public final class InfusedFarmlandBlock extends FarmBlock implements EntityBlock {
    /**
     * simpleCodec ignores the decoded properties and always builds a new block with the fixed
     * properties from the constructor. It is typed to FarmBlock so it can serve as the return
     * value of the codec override.
     */
    public static final MapCodec<FarmBlock> CODEC = simpleCodec(p -> new InfusedFarmlandBlock());

    public InfusedFarmlandBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.FARMLAND).strength(0.6f));
    }

    @Override
    public MapCodec<FarmBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A full cube reaches Y 1.0, above the lower top of vanilla farmland, and the audit checks
        // exactly that height.
        return Shapes.block();
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This farmland does not hydrate, dry or become ordinary dirt.
    }

    /**
     * Because super is not called, all inherited landing handling is skipped, including the fall
     * damage the base block applies.
     */
    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float distance) {
        // This farmland cannot be trampled.
    }

    @Override
    public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, BlockState plant) {
        // Only the block registered as ttinkerer:infused_grain gets TRUE. Every other plant, wheat
        // included, gets FALSE rather than DEFAULT, so vanilla soil rules never fall back in.
        return BuiltInRegistries.BLOCK.getKey(plant.getBlock())
                .equals(ResourceLocation.fromNamespaceAndPath("ttinkerer", "infused_grain"))
                ? TriState.TRUE : TriState.FALSE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed block gets its own entity, and with it its own soil store.
        return new InfusedFarmlandEntity(pos, state);
    }
}
