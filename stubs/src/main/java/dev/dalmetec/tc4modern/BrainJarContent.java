// Stand-in for the base mod's BrainJarContent (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class BrainJarContent {
    public static final DeferredBlock<DeviceBlock> BLOCK = TC4Modern.block("brain_jar",
            () -> new DeviceBlock(() -> BrainJarContent.ENTITY.get()));
    public static final Supplier<BlockEntityType<BrainJarEntity>> ENTITY = TC4Modern.entity("brain_jar", BrainJarEntity::new, BLOCK);

    private BrainJarContent() {}

    static void init() {}
}
