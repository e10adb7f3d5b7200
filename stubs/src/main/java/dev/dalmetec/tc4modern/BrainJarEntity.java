// Stand-in for the base mod's BrainJarEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A brain in a jar storing experience ("XP"). */
public class BrainJarEntity extends BlockEntity {
    public static final class Storage {
        private int xp;

        public int experience() { return xp; }

        public void load(CompoundTag tag) { xp = tag.getInt("XP"); }

        public void save(CompoundTag tag) { tag.putInt("XP", xp); }
    }

    public final Storage storage = new Storage();

    public BrainJarEntity(BlockPos pos, BlockState state) { super(BrainJarContent.ENTITY.get(), pos, state); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        storage.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        storage.load(tag);
    }
}
