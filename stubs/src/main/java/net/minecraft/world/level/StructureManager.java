// Stand-in for Minecraft's StructureManager (not the real class): structure lookups for world generation (no structures exist).
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) { this.level = level; }
}
