// Stand-in for the base mod's BasicsContent (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class BasicsContent {
    public static final DeferredBlock<DeviceBlock> DECONSTRUCTOR = TC4Modern.block("deconstruction_table",
            () -> new DeviceBlock(() -> BasicsContent.DECONSTRUCTOR_ENTITY.get()));
    public static final Supplier<BlockEntityType<DeconstructorEntity>> DECONSTRUCTOR_ENTITY =
            TC4Modern.entity("deconstruction_table", DeconstructorEntity::new, DECONSTRUCTOR);

    private BasicsContent() {}

    static void init() {}
}
