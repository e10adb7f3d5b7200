// Stand-in for the base mod's Thaumatorium (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class Thaumatorium {
    public static final DeferredBlock<DeviceBlock> BODY = TC4Modern.block("thaumatorium",
            () -> new DeviceBlock(() -> Thaumatorium.ENTITY.get()));
    public static final Supplier<BlockEntityType<ThaumatoriumEntity>> ENTITY =
            TC4Modern.entity("thaumatorium", ThaumatoriumEntity::new, BODY);

    private Thaumatorium() {}

    static void init() {}
}
