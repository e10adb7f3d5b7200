package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Animation tablet: swings the item in its slot at the block in front, as a fake player would.
 * A swing rises from 1 by 3 a tick and strikes at PEAK, then falls back to 0. In autonomous mode a
 * new swing starts whenever the last one ended; in redstone mode only trigger() starts one. A
 * left-click strike attacks a living entity in the target block or starts mining the block at
 * survival speed; a right-click strike uses the item on that entity, on the block, or in the air.
 */
public final class AnimationTabletEntity extends BlockEntity implements MovableTile {
    /** Swing angle of the strike; a swing started at 1 reaches it on its 20th tick. */
    static final int PEAK = 60;
    private static final GameProfile PROFILE =
            new GameProfile(UUID.fromString("0d1a7a55-7a61-4c3e-9b0f-3a7e1e7ab1e7"), "[TTAnimationTablet]");

    /** Slot 0 holds the tool. Changes are saved and sent to clients, except inside a strike. */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override protected void onContentsChanged(int slot) { if (quiet) setChanged(); else changed(); }
    };
    public boolean leftClick = true;
    public boolean redstone;
    public int swingProgress;
    public int swingMod;
    /** Mining in progress on target(), with damage the accumulated progress (breaks at 1). Not saved. */
    public boolean breaking;
    public float damage;
    /** Animation counter of the renderer, advanced on both sides. Not saved. */
    public int ticks;
    /** The tablet's fake player, made on first use on the server. */
    public TabletPlayer player;
    private boolean quiet;

    public AnimationTabletEntity(BlockPos pos, BlockState state) {
        super(ThaumicTinkererModern.ANIMATION_TABLET_ENTITY.get(), pos, state);
    }

    public Direction facing() { return getBlockState().getValue(AnimationTabletBlock.FACING); }

    /** The block in front of the tablet. */
    public BlockPos target() { return worldPosition.relative(facing()); }

    void changed() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AnimationTabletEntity tile) {
        tile.ticks++;
        if (tile.inventory.getStackInSlot(0).isEmpty()) {
            // Without an item any swing or mining stops at once.
            if (tile.swingMod != 0 || tile.swingProgress != 0 || tile.breaking) {
                tile.stopBreaking();
                tile.swingProgress = 0;
                tile.swingMod = 0;
                tile.setChanged();
            }
            return;
        }
        // The client only animates the swing the server announced.
        if (level.isClientSide) {
            tile.swing();
            return;
        }
        if (tile.breaking) tile.continueBreaking();
        else if (!tile.redstone && tile.swingMod == 0) tile.start();
        if (tile.swing()) tile.hit();
    }

    /** Starts a swing unless one is running or a block is being mined; an empty slot is allowed. */
    public boolean trigger() {
        if (breaking || swingMod != 0 || swingProgress != 0) return false;
        start();
        return true;
    }

    private void start() {
        swingProgress = 1;
        swingMod = 3;
        changed();
    }

    /** Advances the swing one tick; true on the tick it reaches PEAK. */
    private boolean swing() {
        if (swingMod == 0) return false;
        swingProgress += swingMod;
        if (swingMod > 0 && swingProgress >= PEAK) {
            swingProgress = PEAK;
            swingMod = -swingMod;
            return true;
        }
        if (swingProgress <= 0) {
            swingProgress = 0;
            swingMod = 0;
        }
        return false;
    }

    /**
     * One strike at target(), on the server. Left click: attack the first living entity there, or
     * post LeftClickBlock and, unless cancelled, start mining the block. Right click: interact with
     * the entity (EntityInteract is posted), or use the item on the block's near face, or in the air
     * when that does nothing.
     */
    public void hit() {
        if (!(level instanceof ServerLevel server)) return;
        BlockPos at = target();
        Direction face = facing().getOpposite();
        use(player -> {
            LivingEntity entity = server.getEntitiesOfClass(LivingEntity.class, new AABB(at), e -> e != player && e.isAlive())
                    .stream().findFirst().orElse(null);
            BlockState state = server.getBlockState(at);
            if (leftClick) {
                if (entity != null) player.attack(entity);
                else if (!state.isAir() && !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, at, face,
                        PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled()
                        && state.getDestroyProgress(player, server, at) > 0) {
                    breaking = true;
                    damage = 0;
                    dig(player, server, at, state);
                }
            } else if (entity != null) {
                player.interactOn(entity, InteractionHand.MAIN_HAND);
            } else if (state.isAir() || !player.gameMode.useItemOn(player, server, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(at), face, at, false)).consumesAction()) {
                player.gameMode.useItem(player, server, player.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
        });
    }

    /** One tick of mining; gives up when the target became air. */
    public void continueBreaking() {
        if (!breaking || !(level instanceof ServerLevel server)) return;
        BlockPos at = target();
        BlockState state = server.getBlockState(at);
        if (state.isAir()) {
            stopBreaking();
            return;
        }
        use(player -> dig(player, server, at, state));
    }

    /**
     * Adds the survival progress of the held tool; at 1 the block is broken through the fake
     * player's game mode, which posts BreakEvent once and, unless it is cancelled, wears the tool
     * and drops the block's loot.
     */
    private void dig(TabletPlayer player, ServerLevel server, BlockPos at, BlockState state) {
        damage += state.getDestroyProgress(player, server, at);
        if (damage < 1) return;
        stopBreaking();
        player.gameMode.destroyBlock(at);
    }

    public void stopBreaking() {
        breaking = false;
        damage = 0;
    }

    /** Moving cancels mining; the move itself is always allowed. */
    @Override public boolean prepareToMove() {
        stopBreaking();
        return true;
    }

    /** The fake player, standing on the tablet and facing the target. */
    public TabletPlayer player() {
        if (player == null) player = new TabletPlayer((ServerLevel) level);
        player.moveTo(worldPosition.getX() + 0.5, worldPosition.getY(), worldPosition.getZ() + 0.5, facing().toYRot(), 0);
        player.setOnGround(true);
        return player;
    }

    /**
     * Runs action with the tool in the fake player's main hand and the tool's main-hand attribute
     * modifiers applied, then removes exactly those modifiers and takes everything back through
     * finishPlayer. Clients are told only when the tool was used up or replaced.
     */
    private void use(Consumer<TabletPlayer> action) {
        TabletPlayer player = player();
        ItemStack tool = inventory.getStackInSlot(0);
        quiet = true;
        inventory.setStackInSlot(0, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        List<Runnable> undo = new ArrayList<>();
        tool.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null || instance.hasModifier(modifier.id())) return;
            instance.addTransientModifier(modifier);
            undo.add(() -> instance.removeModifier(modifier.id()));
        });
        try {
            action.accept(player);
        } finally {
            undo.forEach(Runnable::run);
            finishPlayer(player);
            quiet = false;
            ItemStack after = inventory.getStackInSlot(0);
            if (after != tool || after.isEmpty()) changed();
        }
    }

    /**
     * Empties the fake player's inventory: the main-hand stack goes back into slot 0 as far as it
     * fits, every other stack (and any rest) is dropped at the tablet with its full count.
     */
    public void finishPlayer(TabletPlayer player) {
        Inventory items = player.getInventory();
        for (int i = 0; i < items.getContainerSize(); i++) {
            ItemStack stack = items.removeItemNoUpdate(i);
            if (i == items.selected) stack = inventory.insertItem(0, stack, false);
            if (!stack.isEmpty() && level != null) Block.popResource(level, worldPosition, stack);
        }
    }

    /** Saves the tool, both modes and the swing; mining progress is never saved. */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.putBoolean("LeftClick", leftClick);
        tag.putBoolean("Redstone", redstone);
        tag.putInt("SwingProgress", swingProgress);
        tag.putInt("SwingMod", swingMod);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        leftClick = !tag.contains("LeftClick") || tag.getBoolean("LeftClick");
        redstone = tag.getBoolean("Redstone");
        swingProgress = tag.getInt("SwingProgress");
        swingMod = tag.getInt("SwingMod");
    }

    /** Clients get the tool, the modes and the swing for the renderer and tooltips. */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    /** The fake player a tablet acts through. */
    public static final class TabletPlayer extends FakePlayer {
        TabletPlayer(ServerLevel level) { super(level, PROFILE); }
    }
}
