// Stand-in for Jade's Accessor (not the real interface): what a provider is told about the thing looked at.
package snownee.jade.api;

import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
    /** What the server providers wrote (empty on the server side). */
    CompoundTag getServerData();

    /** NBT ops that know the level's registries. */
    DynamicOps<Tag> nbtOps();
}
