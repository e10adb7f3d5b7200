// Stand-in for Minecraft's Fluid (not the real class): water, lava or nothing, with its source and flowing states.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final boolean source;
    private final Supplier<Fluid> sourceFluid;
    private final Supplier<Fluid> flowingFluid;
    private final Supplier<Block> block;
    private final FluidState[] states = new FluidState[17];

    Fluid(boolean source, Supplier<Fluid> sourceFluid, Supplier<Fluid> flowingFluid, Supplier<Block> block) {
        this.source = source;
        this.sourceFluid = sourceFluid;
        this.flowingFluid = flowingFluid;
        this.block = block;
    }

    /** The state with the given amount (8 is a full source) and falling flag. */
    public FluidState getState(int amount, boolean falling) {
        int i = (falling ? 8 : 0) + Math.max(0, Math.min(8, amount));
        if (states[i] == null) states[i] = new FluidState(this, amount, falling);
        return states[i];
    }

    public FluidState defaultFluidState() { return this == Fluids.EMPTY ? getState(0, false) : getState(8, false); }

    public FluidState getSource(boolean falling) { return sourceFluid.get().getState(8, falling); }

    public FluidState getFlowing(int amount, boolean falling) { return flowingFluid.get().getState(amount, falling); }

    public boolean isSource(FluidState state) { return source; }

    public boolean isEmpty() { return this == Fluids.EMPTY; }

    BlockState createLegacyBlock(FluidState state) {
        if (this == Fluids.EMPTY) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        // A falling flowing fluid always maps to level 8 here. Vanilla adds 8 to 8 minus the
        // amount, so amount 3 falling gives level 13 there but 8 in this stub.
        int level = source ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return block.get().defaultBlockState().setValue(net.minecraft.world.level.block.LiquidBlock.LEVEL, level);
    }

    @Override public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}
