// Stand-in for the base mod's EssentiaDevices (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;

/** Jars and alembics. */
public final class EssentiaDevices {
    public static final DeferredBlock<WardedJarBlock> JAR = TC4Modern.BLOCKS.register("warded_jar", () -> new WardedJarBlock(false));
    public static final Supplier<BlockEntityType<WardedJarEntity>> JAR_ENTITY =
            TC4Modern.entity("warded_jar", WardedJarEntity::new, JAR, () -> AlchemyMachines.VOID_JAR.get());
    public static final DeferredBlock<DeviceBlock> ALEMBIC = TC4Modern.block("alembic",
            () -> new DeviceBlock(() -> EssentiaDevices.ALEMBIC_ENTITY.get()));
    public static final Supplier<BlockEntityType<AlembicEntity>> ALEMBIC_ENTITY =
            TC4Modern.entity("alembic", AlembicEntity::new, ALEMBIC);

    static {
        TC4Modern.ITEMS.register("warded_jar", () -> new WardedJarBlock.JarItem(JAR.get()));
    }

    private EssentiaDevices() {}

    static void init() {}
}
