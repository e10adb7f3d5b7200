// Stand-in for Minecraft's FluidState (not the real class): a fluid with its amount and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public boolean isSource() { return fluid.isSource(this); }

    public boolean isEmpty() { return fluid.isEmpty(); }

    public int getAmount() { return amount; }

    public boolean isFalling() { return falling; }

    public float getOwnHeight() { return amount / 9.0F; }

    public boolean is(Fluid other) { return fluid == other; }

    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }

    @Override public String toString() { return fluid + "[amount=" + amount + ", falling=" + falling + "]"; }
}
