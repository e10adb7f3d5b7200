// Stand-in for the base mod's AuraNodeEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.AspectList;

/** An aura node and the aspects it holds. */
public class AuraNodeEntity extends BlockEntity {
    public static final Supplier<BlockEntityType<AuraNodeEntity>> TYPE =
            TC4Modern.entity("aura_node", AuraNodeEntity::new, TC4Modern.AURA_NODE);

    public final AspectList aspects = new AspectList();

    public AuraNodeEntity(BlockPos pos, BlockState state) { super(TYPE.get(), pos, state); }

    static void init() {}

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        aspects.writeToNBT(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        aspects.readFromNBT(tag);
    }
}
