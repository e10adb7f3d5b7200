// Stand-in for Minecraft's BaseSpawner (not the real class): the spawner's entity, delay and limits as saved data (it spawns nothing).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;

public class BaseSpawner {
    private int spawnDelay = 20;
    private CompoundTag nextSpawnData = new CompoundTag();
    private ListTag spawnPotentials = new ListTag();
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;

    /** Sets the entity the spawner makes, as a spawn egg does. */
    public void setEntityId(EntityType<?> type, Level level, RandomSource random, BlockPos pos) {
        // The level, random source and position are ignored, and only the id inside the entity
        // compound is set. Minecraft uses them to create the next spawn data when there is none.
        CompoundTag entity = nextSpawnData.getCompound("entity");
        entity.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        nextSpawnData.put("entity", entity);
    }

    public void load(Level level, BlockPos pos, CompoundTag tag) {
        spawnDelay = tag.getShort("Delay");
        if (tag.contains("SpawnData", Tag.TAG_COMPOUND)) nextSpawnData = tag.getCompound("SpawnData").copy();
        // Both tags are kept raw, without the codec parsing Minecraft applies. When
        // SpawnPotentials is absent, Minecraft builds a one-entry list from SpawnData, while this
        // stub keeps the empty list.
        if (tag.contains("SpawnPotentials", Tag.TAG_LIST)) spawnPotentials = tag.getList("SpawnPotentials", Tag.TAG_COMPOUND).copy();
        if (tag.contains("MinSpawnDelay", Tag.TAG_ANY_NUMERIC)) {
            minSpawnDelay = tag.getShort("MinSpawnDelay");
            maxSpawnDelay = tag.getShort("MaxSpawnDelay");
            spawnCount = tag.getShort("SpawnCount");
        }
        if (tag.contains("MaxNearbyEntities", Tag.TAG_ANY_NUMERIC)) {
            maxNearbyEntities = tag.getShort("MaxNearbyEntities");
            requiredPlayerRange = tag.getShort("RequiredPlayerRange");
        }
        if (tag.contains("SpawnRange", Tag.TAG_ANY_NUMERIC)) spawnRange = tag.getShort("SpawnRange");
    }

    public CompoundTag save(CompoundTag tag) {
        tag.putShort("Delay", (short) spawnDelay);
        tag.putShort("MinSpawnDelay", (short) minSpawnDelay);
        tag.putShort("MaxSpawnDelay", (short) maxSpawnDelay);
        tag.putShort("SpawnCount", (short) spawnCount);
        tag.putShort("MaxNearbyEntities", (short) maxNearbyEntities);
        tag.putShort("RequiredPlayerRange", (short) requiredPlayerRange);
        tag.putShort("SpawnRange", (short) spawnRange);
        tag.put("SpawnData", nextSpawnData.copy());
        tag.put("SpawnPotentials", spawnPotentials.copy());
        return tag;
    }
}
