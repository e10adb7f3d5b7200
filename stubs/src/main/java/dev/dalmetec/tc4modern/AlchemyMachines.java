// Stand-in for the base mod's AlchemyMachines (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;

/** The void jar, the centrifuge and the crystalizer. */
public final class AlchemyMachines {
    public static final DeferredBlock<WardedJarBlock> VOID_JAR = TC4Modern.BLOCKS.register("void_jar", () -> new WardedJarBlock(true));
    public static final DeferredBlock<DeviceBlock> CENTRIFUGE = TC4Modern.block("centrifuge",
            () -> new DeviceBlock(() -> AlchemyMachines.MACHINE_ENTITY.get()));
    public static final DeferredBlock<DeviceBlock> CRYSTALIZER = TC4Modern.block("crystalizer",
            () -> new DeviceBlock(() -> AlchemyMachines.MACHINE_ENTITY.get()));
    public static final Supplier<BlockEntityType<AlchemyMachineEntity>> MACHINE_ENTITY =
            TC4Modern.entity("alchemy_machine", AlchemyMachineEntity::new, CENTRIFUGE, CRYSTALIZER);

    static {
        TC4Modern.ITEMS.register("void_jar", () -> new WardedJarBlock.JarItem(VOID_JAR.get()));
    }

    private AlchemyMachines() {}

    static void init() {}
}
