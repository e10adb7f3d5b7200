/*
 * Works as a two-phase wand focus. If the focus carries no stored block, a right click picks up
 * the aimed block; if it does, the stored block is placed against the clicked face. useAt runs the
 * permission checks and NeoForge events and hands the world change to DislocationStorage. It then
 * writes the edited payload onto the focus and the focus back into the wand, and plays particles
 * and sounds. The payload is a copy of the focus's custom data, so edits count only through that
 * final write. cost sets the vis price by block entity kind, and orient sets the facing of placed
 * directional blocks.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.InfusionContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Thaumcraft focus that picks up a supported block, keeps it on the focus,
 * and places it back down. Vis is charged immediately before a pickup
 * mutates the world, and the wand data is restored if the pickup fails.
 */
public final class DislocationFocus extends TinkererFocus {
    public String getSortingHelperBase() { return "DISLOCATION"; }
    public int getFocusColor(ItemStack focus) { return 0xFFB200; }
    /**
     * Every rank offers the same single upgrade id.
     */
    @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) {
        return new int[] { 2 };
    }
    public AspectList getVisCost(ItemStack focus) { return cost(null); }

    /**
     * A null tile, which is also what the displayed cost uses, gives 500 entropy, 500 order and
     * 100 earth. Any other block entity gives 2500, 2500 and 500, and a spawner gives 10000, 10000
     * and 5000. Entropy and order always share the same amount.
     */
    static AspectList cost(BlockEntity tile) {
        int earth = tile == null ? 100 : tile instanceof SpawnerBlockEntity ? 5000 : 500;
        int order = tile == null ? 500 : tile instanceof SpawnerBlockEntity ? 10_000 : 2500;
        return new AspectList()
                .add(Aspect.ENTROPY, order)
                .add(Aspect.ORDER, order)
                .add(Aspect.EARTH, earth);
    }

    /**
     * copyTag returns a copy, so edits to the result reach the focus only when it is stored back
     * with focus.set.
     */
    static CompoundTag payload(ItemStack focus) {
        CustomData data = focus.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    /**
     * The stored dislocation tag is added to the sorting key, so foci carrying different blocks
     * produce different keys.
     */
    @Override public String getSortingHelper(ItemStack focus) {
        CompoundTag data = payload(focus);
        return super.getSortingHelper(focus)
                + (DislocationStorage.available(data) ? data.getCompound("dislocation").toString() : "");
    }

    /**
     * The ray stops at fluid sources as well as blocks. Only block hits are acted on, only on the
     * server, and the method returns true even when nothing happened.
     */
    @Override public boolean onFocusRightClick(ItemStack wand, Level level, Player player) {
        if (!level.isClientSide) {
            BlockHitResult hit = getPlayerPOVHitResult(
                    level, player, ClipContext.Fluid.SOURCE_ONLY);
            if (hit.getType() == HitResult.Type.BLOCK) useAt(wand, player, hit);
        }
        return true;
    }

    /**
     * Chests use the block's own placement logic, as if the player placed one on top of pos, and
     * keep the stored state if that returns null. Furnaces and ender chests face the player.
     * Dispensers and pistons also face the player horizontally, but may point vertically when the
     * player stands close.
     */
    static BlockState orient(BlockState state, Player player, BlockPos pos) {
        Block block = state.getBlock();
        if (block instanceof ChestBlock) {
            BlockPlaceContext context = new BlockPlaceContext(player,
                    InteractionHand.MAIN_HAND, new ItemStack(block),
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            BlockState placed = block.getStateForPlacement(context);
            if (placed != null) return placed;
        }
        if (block instanceof AbstractFurnaceBlock || block instanceof EnderChestBlock) {
            return state.setValue(HorizontalDirectionalBlock.FACING, player.getDirection().getOpposite());
        }
        if (block instanceof DispenserBlock || block instanceof PistonBaseBlock) {
            Direction facing = player.getDirection().getOpposite();
            // Vertical facing applies only within 2 blocks horizontally. For example, with the eye
            // at y 66.6 over a block at y 64, the difference is 2.6, which is more than 2, so the
            // facing is UP. A block above eye level faces DOWN.
            if (Math.abs(player.getX() - pos.getX()) < 2.0D
                    && Math.abs(player.getZ() - pos.getZ()) < 2.0D) {
                double eye = player.getEyeY();
                if (eye - pos.getY() > 2.0D) facing = Direction.UP;
                else if (pos.getY() > eye) facing = Direction.DOWN;
            }
            state = state.setValue(DirectionalBlock.FACING, facing);
            // Extended and triggered are cleared so a placed piston or dispenser starts in its
            // idle state.
            if (state.hasProperty(PistonBaseBlock.EXTENDED)) {
                state = state.setValue(PistonBaseBlock.EXTENDED, false);
            }
            if (state.hasProperty(DispenserBlock.TRIGGERED)) {
                state = state.setValue(DispenserBlock.TRIGGERED, false);
            }
        }
        return state;
    }

    boolean useAt(ItemStack wand, Player player, BlockHitResult hit) {
        if (!(player.level() instanceof ServerLevel level)) return false;
        ItemStack focus = FociContent.getFocusItem(wand);
        if (focus.getItem() != this) return false;
        CompoundTag data = payload(focus);
        BlockPos original = hit.getBlockPos();
        boolean carrying = DislocationStorage.available(data);
        // When carrying, the target is the block next to the clicked face: clicking the top of
        // (0,64,0) places at (0,65,0). When not carrying, the clicked block itself is taken.
        BlockPos target = carrying ? original.relative(hit.getDirection()) : original;
        // Any failed check returns false before any event is posted or anything in the world
        // changes.
        if (!level.hasChunkAt(original) || !level.hasChunkAt(target)
                || !level.mayInteract(player, target)
                || !player.mayUseItemAt(target, hit.getDirection(), wand)) return false;
        // Posts a right-click event so other handlers can veto the use. The off hand is reported
        // only when the wand is the very same stack object as the off-hand item.
        PlayerInteractEvent.RightClickBlock use = new PlayerInteractEvent.RightClickBlock(
                player, player.getOffhandItem() == wand
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, original, hit);
        NeoForge.EVENT_BUS.post(use);
        if (use.isCanceled() || use.getUseItem() == TriState.FALSE) return false;
        // The sound is read before anything changes, because after a pickup the target block is
        // gone.
        SoundEvent sound = level.getBlockState(target).getSoundType(level, target, player)
                .getBreakSound();

        if (carrying) {
            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, target);
            // Placement receives three hooks: a veto that posts an EntityPlaceEvent built from the
            // pre-placement snapshot and the clicked block's state, the orientation function, and
            // setPlacedBy. A false result leaves the focus payload unsaved.
            if (!DislocationStorage.place(level, target, data, () -> {
                BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(
                        snapshot, level.getBlockState(original), player);
                NeoForge.EVENT_BUS.post(event);
                return !event.isCanceled();
            }, state -> orient(state, player, target),
                state -> state.getBlock().setPlacedBy(level, target, state, player, wand))) {
                return false;
            }
        } else {
            // Pickup checks, in order, that the block is movable, that the break event is not
            // vetoed, and that the vis can be paid. Each failure returns before the block is
            // removed.
            if (!DislocationStorage.movable(level, target)) return false;
            BlockEvent.BreakEvent break0 = new BlockEvent.BreakEvent(
                    level, target, level.getBlockState(target), player);
            NeoForge.EVENT_BUS.post(break0);
            if (break0.isCanceled()) return false;
            AspectList visCost = cost(level.getBlockEntity(target));
            // The call with false comes first, and the wand data is captured only after it passes.
            // That snapshot is taken right before the call with true.
            if (!FociContent.consumeAllVis(wand, player, visCost, false)) return false;
            CustomData before = wand.get(DataComponents.CUSTOM_DATA);
            if (!FociContent.consumeAllVis(wand, player, visCost, true)) return false;
            if (!DislocationStorage.pickup(level, target, data)) {
                wand.set(DataComponents.CUSTOM_DATA, before);
                return false;
            }
        }
        // The focus is written before it is put back into the wand. Otherwise the wand would keep
        // the old payload.
        focus.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        FociContent.setFocus(wand, focus);

        // Sends eight particle packets at random points inside the target block, raised by 0.65
        // after a placement, to players within 64 blocks.
        for (int i = 0; i < 8; i++) {
            double x = target.getX() + level.random.nextFloat();
            double y = target.getY() + level.random.nextFloat() + (carrying ? 0.65D : 0.0D);
            double z = target.getZ() + level.random.nextFloat();
            PacketDistributor.sendToPlayersNear(level, null, x, y, z, 64.0,
                    new InfusionContent.FxPayload(167, x, y, z, 0, 0, 0, 0));
        }
        // The block's break sound plays only on a pickup. The wand sound plays on every successful
        // use.
        if (!carrying) level.playSound(null, target, sound, SoundSource.BLOCKS, 1, 1);
        level.playSound(null, target, SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("tc4modern", "wand")),
                SoundSource.PLAYERS, 0.5F, 1.0F);
        return true;
    }
}
