// Stand-in for the base mod's StrawGolem (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * A golem. Its save data keeps the "Material" byte, the "Golem" compound (byte "core",
 * string "deco") and its "Markers" list.
 */
public class StrawGolem extends PathfinderMob {
    /** Marker tags the golem works from. */
    public ListTag markers = new ListTag();
    private byte material;
    private CompoundTag golem = new CompoundTag();

    public StrawGolem(EntityType<? extends StrawGolem> type, Level level) { super(type, level); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("Material", material);
        tag.put("Golem", golem.copy());
        tag.put("Markers", markers.copy());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        material = tag.getByte("Material");
        golem = tag.getCompound("Golem").copy();
        markers = tag.getList("Markers", Tag.TAG_COMPOUND).copy();
    }
}
