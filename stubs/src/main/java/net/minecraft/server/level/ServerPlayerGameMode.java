// Stand-in for Minecraft's ServerPlayerGameMode (not the real class): a player's game mode, block breaking and item use.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.DEFAULT_MODE;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) return false;
        setGameModeForPlayer(gameType, gameModeForPlayer);
        return true;
    }

    protected void setGameModeForPlayer(GameType gameType, GameType previous) {
        previousGameModeForPlayer = previous;
        gameModeForPlayer = gameType;
        gameType.updatePlayerAbilities(player.getAbilities());
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    /**
     * The player breaks the block: BlockEvent.BreakEvent is posted (cancelled = nothing happens),
     * then the block's playerWillDestroy, the held tool's mineBlock (wear), the block's removal and,
     * when the player can harvest it, the block's playerDestroy (its drops). Creative players only
     * remove it. Returns true once the break went ahead (not cancelled or restricted), even when a
     * listener of the break event already removed the block.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        // Unlike the game, which also refuses game-master blocks such as command blocks to a
        // player who may not use them, this stub checks only blockActionRestricted before the
        // break goes ahead.
        if (player.blockActionRestricted(level, pos, gameModeForPlayer)) return false;
        BlockState broken = block.playerWillDestroy(level, pos, state, player);
        if (isCreative()) {
            removeBlock(pos, broken, false);
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack toolBefore = tool.copy();
        boolean canHarvest = broken.canHarvestBlock(level, pos, player);
        tool.mineBlock(level, broken, pos, player);
        boolean removed = removeBlock(pos, broken, canHarvest);
        if (removed && canHarvest) block.playerDestroy(level, player, pos, broken, blockEntity, toolBefore);
        return true;
    }

    private boolean removeBlock(BlockPos pos, BlockState state, boolean canHarvest) {
        boolean removed = state.onDestroyedByPlayer(level, pos, player, canHarvest, level.getFluidState(pos));
        if (removed) state.getBlock().destroy(level, pos, state);
        return removed;
    }

    /**
     * Right-click with an item in the air: PlayerInteractEvent.RightClickItem (cancel = its result),
     * then the stack's use; the hand gets the stack it returns.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Unlike the game, which returns PASS for an item still on cooldown, this stub never
        // checks item cooldowns, so such an item is used again at once.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        int count = stack.getCount();
        int damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count && result.getUseDuration(player) <= 0 && result.getDamageValue() == damage) {
            return holder.getResult();
        }
        if (holder.getResult() == InteractionResult.FAIL && result.getUseDuration(player) > 0 && !player.isUsingItem()) {
            return holder.getResult();
        }
        if (stack != result) player.setItemInHand(hand, result);
        if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return holder.getResult();
    }

    /**
     * Right-click on a block: PlayerInteractEvent.RightClickBlock (cancel = its result), then
     * (unless sneaking with an item) the block's useItemOn and useWithoutItem, then the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Unlike the game, which opens a block's menu (a chest, for example) for a spectator who
        // right-clicks it, this stub returns PASS for every spectator click.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        UseOnContext context = new UseOnContext(player, hand, hit);
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        // NeoForge also lets the item act before the block (onItemUseFirst) and lets items that
        // bypass sneaking keep the block's use, whereas this stub has neither step, so sneaking
        // with any item in either hand always skips the block.
        boolean bypassBlock = player.isSecondaryUseActive() && holding;
        if (event.getUseBlock() == TriState.TRUE || event.getUseBlock() != TriState.FALSE && !bypassBlock) {
            ItemInteractionResult used = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (used.consumesAction()) return used.result();
            if (used == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (event.getUseItem() == TriState.TRUE || !stack.isEmpty() && event.getUseItem() != TriState.FALSE) {
            if (isCreative()) {
                int count = stack.getCount();
                InteractionResult result = stack.useOn(context);
                stack.setCount(count);
                return result;
            }
            return stack.useOn(context);
        }
        return InteractionResult.PASS;
    }
}
