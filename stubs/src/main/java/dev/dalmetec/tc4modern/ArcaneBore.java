// Stand-in for the base mod's ArcaneBore (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;

/** The arcane bore (focus in slot 0, pickaxe in slot 1) and its base, which draws entropy. */
public final class ArcaneBore {
    public static final DeferredBlock<DeviceBlock> BORE = TC4Modern.block("arcane_bore",
            () -> new DeviceBlock(() -> ArcaneBore.BORE_ENTITY.get()));
    public static final DeferredBlock<DeviceBlock> BASE = TC4Modern.block("arcane_bore_base",
            () -> new DeviceBlock(() -> ArcaneBore.BASE_ENTITY.get()));
    public static final Supplier<BlockEntityType<BoreEntity>> BORE_ENTITY = TC4Modern.entity("arcane_bore", BoreEntity::new, BORE);
    public static final Supplier<BlockEntityType<BaseEntity>> BASE_ENTITY = TC4Modern.entity("arcane_bore_base", BaseEntity::new, BASE);

    private ArcaneBore() {}

    static void init() {}

    /** The bore: its dig area and speed follow the excavation focus's enlarge (3) and potency (0) upgrades. */
    public static class BoreEntity extends SlotTile {
        private int area;
        private int speed;

        public BoreEntity(BlockPos pos, BlockState state) { super(BORE_ENTITY.get(), pos, state, 2); }

        @Override
        public void setChanged() {
            ItemStack focus = getItem(0);
            if (focus.getItem() instanceof FociWorld.ExcavationFocus excavation) {
                area = excavation.getUpgradeLevel(focus, 3);
                speed = 1 + 2 * excavation.getUpgradeLevel(focus, 0);
            } else {
                area = 0;
                speed = 0;
            }
            super.setChanged();
        }

        private boolean gettingPower() {
            return level != null && level.hasNeighborSignal(worldPosition);
        }
    }

    /** The bore base asks for entropy with suction 128 on every face and holds none itself. */
    public static class BaseEntity extends BlockEntity implements IEssentiaTransport {
        public BaseEntity(BlockPos pos, BlockState state) { super(BASE_ENTITY.get(), pos, state); }

        @Override public boolean isConnectable(Direction face) { return face != Direction.UP; }
        @Override public boolean canInputFrom(Direction face) { return face != Direction.UP; }
        @Override public boolean canOutputTo(Direction face) { return false; }
        @Override public void setSuction(Aspect aspect, int amount) {}
        @Override public Aspect getSuctionType(Direction face) { return Aspect.ENTROPY; }
        @Override public int getSuctionAmount(Direction face) { return 128; }
        @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { return 0; }
        @Override public int addEssentia(Aspect aspect, int amount, Direction face) { return 0; }
        @Override public Aspect getEssentiaType(Direction face) { return null; }
        @Override public int getEssentiaAmount(Direction face) { return 0; }
        @Override public int getMinimumSuction() { return 0; }
    }
}
