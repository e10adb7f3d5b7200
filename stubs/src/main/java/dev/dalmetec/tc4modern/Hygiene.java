// Stand-in for the base mod's Hygiene (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.registries.DeferredBlock;

/** The spa: a water tank reachable through the fluid capability on every face but the top. */
public final class Hygiene {
    public static final DeferredBlock<DeviceBlock> SPA = TC4Modern.block("spa", () -> new DeviceBlock(() -> Hygiene.SPA_ENTITY.get()));
    public static final Supplier<BlockEntityType<SpaEntity>> SPA_ENTITY = TC4Modern.entity("spa", SpaEntity::new, SPA);

    private Hygiene() {}

    static void init() {}

    static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, SPA_ENTITY.get(),
                (spa, side) -> side == Direction.UP ? null : spa.tank);
    }

    public static class SpaEntity extends BlockEntity {
        public static final int CAPACITY = 5000;
        private int water;

        /** One tank holding water only. */
        public final IFluidHandler tank = new IFluidHandler() {
            @Override public int getTanks() { return 1; }
            @Override public FluidStack getFluidInTank(int tank) { return water == 0 ? FluidStack.EMPTY : new FluidStack(Fluids.WATER, water); }
            @Override public int getTankCapacity(int tank) { return CAPACITY; }
            @Override public boolean isFluidValid(int tank, FluidStack stack) { return stack.getFluid() == Fluids.WATER; }

            @Override public int fill(FluidStack resource, FluidAction action) {
                if (resource.isEmpty() || resource.getFluid() != Fluids.WATER) return 0;
                int filled = Math.min(resource.getAmount(), CAPACITY - water);
                if (action.execute() && filled > 0) { water += filled; setChanged(); }
                return filled;
            }

            @Override public FluidStack drain(FluidStack resource, FluidAction action) {
                return resource.getFluid() == Fluids.WATER ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
            }

            @Override public FluidStack drain(int maxDrain, FluidAction action) {
                int drained = Math.min(maxDrain, water);
                if (drained <= 0) return FluidStack.EMPTY;
                if (action.execute()) { water -= drained; setChanged(); }
                return new FluidStack(Fluids.WATER, drained);
            }
        };

        public SpaEntity(BlockPos pos, BlockState state) { super(SPA_ENTITY.get(), pos, state); }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.saveAdditional(tag, registries);
            tag.putInt("Water", water);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            super.loadAdditional(tag, registries);
            water = tag.getInt("Water");
        }
    }
}
