// Stand-in for the base mod's ArcaneEar (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

/** The arcane ear: listens for one note. */
public final class ArcaneEar {
    public static final DeferredBlock<DeviceBlock> BLOCK = TC4Modern.block("arcane_ear",
            () -> new DeviceBlock(() -> ArcaneEar.ENTITY.get()));
    public static final Supplier<BlockEntityType<EarEntity>> ENTITY = TC4Modern.entity("arcane_ear", EarEntity::new, BLOCK);

    private ArcaneEar() {}

    static void init() {}

    public static class EarEntity extends BlockEntity {
        private byte note;

        public EarEntity(BlockPos pos, BlockState state) { super(ENTITY.get(), pos, state); }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            tag.putByte("note", note);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            note = tag.getByte("note");
        }
    }
}
