// Stand-in helper of the base mod (not a real class of it): tag helpers shared by its block entities.
package dev.dalmetec.tc4modern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import thaumcraft.api.aspects.Aspect;

final class TileData {
    private TileData() {}

    static void putAspect(CompoundTag tag, String key, Aspect aspect) {
        if (aspect != null) tag.putString(key, aspect.getTag());
    }

    static Aspect aspect(CompoundTag tag, String key) { return Aspect.getAspect(tag.getString(key)); }

    /** Marks the tile dirty and, in a level, sends its new state to clients. */
    static void changed(BlockEntity tile) {
        tile.setChanged();
        if (tile.getLevel() != null)
            tile.getLevel().sendBlockUpdated(tile.getBlockPos(), tile.getBlockState(), tile.getBlockState(), Block.UPDATE_ALL);
    }
}
