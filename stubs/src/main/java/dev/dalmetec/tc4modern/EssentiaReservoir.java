// Stand-in for the base mod's EssentiaReservoir (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

import thaumcraft.api.aspects.AspectList;

/** A reservoir holding many aspects at once. */
public final class EssentiaReservoir {
    public static final DeferredBlock<DeviceBlock> BLOCK = TC4Modern.block("essentia_reservoir",
            () -> new DeviceBlock(() -> EssentiaReservoir.ENTITY.get()));
    public static final Supplier<BlockEntityType<ReservoirEntity>> ENTITY =
            TC4Modern.entity("essentia_reservoir", ReservoirEntity::new, BLOCK);

    private EssentiaReservoir() {}

    static void init() {}

    public static class ReservoirEntity extends BlockEntity {
        public final AspectList essentia = new AspectList();

        public ReservoirEntity(BlockPos pos, BlockState state) { super(ENTITY.get(), pos, state); }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            essentia.writeToNBT(tag);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            essentia.readFromNBT(tag);
        }
    }
}
