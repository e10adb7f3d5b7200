// Stand-in for Minecraft's Fluids (not the real class): the registered vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(false, () -> Fluids.EMPTY, () -> Fluids.EMPTY, () -> Blocks.AIR));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(false, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER));
    public static final Fluid WATER = register("water", new Fluid(true, () -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Blocks.WATER));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(false, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA));
    public static final Fluid LAVA = register("lava", new Fluid(true, () -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.LAVA));

    private Fluids() {}

    private static Fluid register(String name, Fluid fluid) { return Registry.register(BuiltInRegistries.FLUID, name, fluid); }
}
