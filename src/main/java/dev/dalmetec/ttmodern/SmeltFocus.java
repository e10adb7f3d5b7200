/*
 * Wand focus that, while held on a block, counts down and then replaces that block with the block
 * its smelting recipe yields, charging fire and entropy vis. Server ticks ray-trace up to 10
 * blocks and pass the hit to smelt, which keeps one countdown per player. A miss, a failed check,
 * a different target or releasing the focus drops that player's entry, so the next attempt starts
 * over.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

public final class SmeltFocus extends TinkererFocus {
    private record Progress(ResourceKey<Level> dimension, BlockPos pos, BlockState input, int ticks) {}

    /**
     * Keyed by player UUID and used only from server ticks, because onUsingFocusTick returns early
     * on the client.
     */
    private final Map<UUID, Progress> progress = new HashMap<>();

    @Override public AspectList getVisCost(ItemStack focus) {
        return new AspectList().add(Aspect.FIRE, 45).add(Aspect.ENTROPY, 12);
    }

    @Override public String getSortingHelperBase() {
        return "SMELT";
    }

    @Override public int getFocusColor(ItemStack focus) {
        return 0xFF0000;
    }

    @Override public void onPlayerStoppedUsingFocus(ItemStack wand, Level level, Player player, int count) {
        progress.remove(player.getUUID());
    }

    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (player.level().isClientSide) return;
        Vec3 eye = player.getEyePosition();
        // Fluid.NONE lets the ray pass through water and lava to the block behind them.
        BlockHitResult hit = player.level().clip(new ClipContext(
                eye, eye.add(player.getLookAngle().scale(10.0)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) {
            progress.remove(player.getUUID());
            return;
        }
        smelt(wand, player, hit.getBlockPos());
    }

    boolean smelt(ItemStack wand, Player player, BlockPos pos) {
        Level level = player.level();
        if (!level.hasChunkAt(pos) || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, Direction.UP, wand) || level.getBlockEntity(pos) != null) {
            return cancel(player);
        }
        BlockState state = level.getBlockState(pos);
        ItemStack input = new ItemStack(state.getBlock());
        // Blocks with no item form, such as air, give an empty input. Vis is tested with false on
        // every tick and charged with true only after the countdown ends.
        if (input.isEmpty() || !FociContent.consumeAllVis(wand, player, getVisCost(wand), false)) return cancel(player);
        Optional<RecipeHolder<SmeltingRecipe>> recipe = level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level);
        ItemStack result = recipe.map(r -> r.value().assemble(new SingleRecipeInput(input), level.registryAccess()))
                .orElse(ItemStack.EMPTY);
        // Only a result that places as a plain block qualifies; ingots and similar items cancel.
        if (!(result.getItem() instanceof BlockItem blockItem) || blockItem.getBlock().defaultBlockState().hasBlockEntity()) {
            return cancel(player);
        }
        // Keep counting down while the same block stays targeted; each upgrade level shortens the wait.
        Progress old = progress.get(player.getUUID());
        // Upgrade levels 0 to 3 give 20, 15, 10 or 5 ticks. The first tick stores that value and
        // each later tick subtracts one, so at level 0 the block converts on the 21st straight
        // tick.
        int ticks = 20 - Math.min(3, getUpgradeLevel(FociContent.getFocusItem(wand), 0)) * 5;
        // A changed state at the same spot, such as a different rotation, restarts the count.
        if (old != null && old.dimension() == level.dimension() && old.pos().equals(pos) && old.input() == state) {
            ticks = old.ticks() - 1;
        }
        if (ticks > 0) {
            progress.put(player.getUUID(), new Progress(level.dimension(), pos.immutable(), state, ticks));
            return false;
        }
        // Cleared first, so a vetoed event or a failed charge also restarts the countdown.
        progress.remove(player.getUUID());
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled() || !FociContent.consumeAllVis(wand, player, getVisCost(wand), true)) return false;
        // The new block gets its default state, and no properties carry over from the old one.
        level.setBlock(pos, blockItem.getBlock().defaultBlockState(), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.6F, 1.0F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.02);
        }
        return true;
    }

    private boolean cancel(Player player) {
        progress.remove(player.getUUID());
        return false;
    }
}
