// Stand-in for the base mod's EssentiaTubes (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;

/** Essentia tubes: the plain tube, its variants (valve, filter, restrictor, one-way) and the buffer. */
public final class EssentiaTubes {
    public static final DeferredBlock<DeviceBlock> TUBE = tube("tube", () -> EssentiaTubes.TUBE_ENTITY.get());
    public static final DeferredBlock<DeviceBlock> VALVE = tube("tube_valve", () -> EssentiaTubes.VARIANT_ENTITY.get());
    public static final DeferredBlock<DeviceBlock> FILTER = tube("tube_filter", () -> EssentiaTubes.VARIANT_ENTITY.get());
    public static final DeferredBlock<DeviceBlock> RESTRICT = tube("tube_restrict", () -> EssentiaTubes.VARIANT_ENTITY.get());
    public static final DeferredBlock<DeviceBlock> ONEWAY = tube("tube_oneway", () -> EssentiaTubes.VARIANT_ENTITY.get());
    public static final DeferredBlock<DeviceBlock> BUFFER = tube("tube_buffer", () -> EssentiaTubes.BUFFER_ENTITY.get());
    public static final Supplier<BlockEntityType<EssentiaTubeEntity>> TUBE_ENTITY =
            TC4Modern.entity("tube", EssentiaTubeEntity::new, TUBE);
    public static final Supplier<BlockEntityType<EssentiaTubeEntity>> VARIANT_ENTITY =
            TC4Modern.entity("tube_variant", EssentiaTubeEntity::new, VALVE, FILTER, RESTRICT, ONEWAY);
    public static final Supplier<BlockEntityType<EssentiaBufferEntity>> BUFFER_ENTITY =
            TC4Modern.entity("tube_buffer", EssentiaBufferEntity::new, BUFFER);

    private EssentiaTubes() {}

    static void init() {}

    private static DeferredBlock<DeviceBlock> tube(String name, Supplier<BlockEntityType<?>> type) {
        return TC4Modern.block(name, () -> new DeviceBlock(type));
    }
}
