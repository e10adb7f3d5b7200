// Stand-in for the base mod's VisChargeRelay (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

import dev.dalmetec.tc4modern.api.TC4Addons;

import thaumcraft.api.aspects.Aspect;

/**
 * A relay placed on a wand holder: every 10 ticks it charges the held wand from energized nodes
 * within 8 blocks, up to each node's offered vis per primal.
 */
public final class VisChargeRelay {
    public static final DeferredBlock<DeviceBlock> BLOCK = TC4Modern.block("vis_charge_relay",
            () -> new DeviceBlock(() -> VisChargeRelay.ENTITY.get()));
    public static final Supplier<BlockEntityType<RelayEntity>> ENTITY = TC4Modern.entity("vis_charge_relay", RelayEntity::new, BLOCK);
    static final int RANGE = 8;

    private VisChargeRelay() {}

    static void init() {}

    public static class RelayEntity extends BlockEntity implements DeviceBlock.Ticking {
        public RelayEntity(BlockPos pos, BlockState state) { super(ENTITY.get(), pos, state); }

        @Override
        public void serverTick() {
            if (level == null || level.getGameTime() % 10 != 0) return;
            BlockEntity holder = level.getBlockEntity(worldPosition.below());
            ItemStack wand = holder == null ? null : TC4Addons.wandIn(holder);
            if (wand == null || !WandData.isWand(wand)) return;
            boolean charged = false;
            for (BlockPos pos : BlockPos.betweenClosed(worldPosition.offset(-RANGE, -RANGE, -RANGE), worldPosition.offset(RANGE, RANGE, RANGE))) {
                if (!level.hasChunkAt(pos) || !(level.getBlockEntity(pos) instanceof EnergizedNodeEntity node)) continue;
                for (Map.Entry<Aspect, Integer> e : node.energy.output.aspects.entrySet())
                    charged |= WandData.add(wand, e.getKey(), e.getValue(), true) < e.getValue();
            }
            if (charged) TileData.changed(holder);
        }
    }
}
