/*
 * Breaks extra blocks for area-mining tools and fells whole trees on the server, going through the
 * player's game mode so each break follows the normal break path and its events. harvest breaks
 * the loaded cells of a Bounds shape around a struck block that pass a material filter, then pulls
 * the drops to the player. fell keeps breaking the log that furthest finds furthest from the start
 * until the start block is gone, then gathers the drops at the base. Both share the BREAKING set,
 * so a nested call for the same player returns at once while an outer one runs.
 */
package dev.dalmetec.ttmodern;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AdvancedToolMining {
    private AdvancedToolMining() {}

    /** Players currently inside an area break; guards against re-entry. */
    private static final Set<ServerPlayer> BREAKING =
            Collections.newSetFromMap(new WeakHashMap<>());

    public static boolean material(BlockState state, String mode) {
        // Blocks that need no tool always qualify; otherwise the tool's mineable tag decides.
        return !state.requiresCorrectToolForDrops() || switch (mode) {
            case "pick" -> state.is(BlockTags.MINEABLE_WITH_PICKAXE);
            case "shovel" -> state.is(BlockTags.MINEABLE_WITH_SHOVEL);
            case "axe" -> state.is(BlockTags.MINEABLE_WITH_AXE);
            default -> false;
        };
    }

    public static boolean breaking(ServerPlayer player) {
        return BREAKING.contains(player);
    }

    public static void harvest(ServerPlayer player, BlockPos center,
            AdvancedToolModes.Bounds bounds, Predicate<BlockState> material) {
        // add returns false when the player is already present, so a break that leads to a nested
        // harvest or fell for the same player stops here; the finally block removes the entry on
        // every exit, exceptions included.
        if (!BREAKING.add(player)) return;
        ServerLevel level = player.serverLevel();
        try {
            BlockState mainState = level.getBlockState(center);
            float mainHardness = mainState.getDestroyProgress(player, level, center);
            for (BlockPos at : bounds.positions(center)) {
                if (level.hasChunkAt(at)) {
                    BlockState state = level.getBlockState(at);
                    if (state.isAir() || !material.test(state)
                            || !state.canHarvestBlock(level, at, player)) continue;
                    // Destroy progress is the share of a block broken per tick, so a harder block
                    // gives a smaller value and a larger ratio: struck progress 0.5 against 0.04
                    // gives 12.5 and is skipped, and when the struck block's progress is above
                    // zero a block with progress 0 gives an infinite float ratio and is skipped
                    // too.
                    float ratio = mainHardness
                            / state.getDestroyProgress(player, level, at);
                    // Skip blocks that are far harder to break than the struck one.
                    if (ratio > 10) continue;
                    player.gameMode.destroyBlock(at);
                }
            }

            // Pull the drops inside the mined area to the player.
            AABB bounds3d = new AABB(center.getX() + bounds.xs(), center.getY() + bounds.ys(),
                    center.getZ() + bounds.zs(), center.getX() + bounds.xe(),
                    center.getY() + bounds.ye(), center.getZ() + bounds.ze());
            // The box runs from center plus the inclusive minimum offsets to center plus the
            // exclusive maximum offsets in block-corner coordinates, so it spans exactly the
            // shape's cells; Bounds(-2,0,-2,3,1,3) covers x-2 through x+2.
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, bounds3d))
                item.setPos(player.getX(), player.getY() + 1, player.getZ());
        } finally {
            BREAKING.remove(player);
        }
    }

    /**
     * Hill-climbs from start: it scans the 5x5x5 cube around the current position from the top
     * layer down and jumps to the first log of the same block, with destroy speed at least zero,
     * whose squared distance from start beats the best so far, then rescans there. That distance
     * must strictly grow, so the walk ends; it returns the current position when a scan finds
     * nothing better or reaches a cell more than 24 blocks off horizontally or 48 vertically.
     */
    static BlockPos furthest(Level level, BlockPos start, Block block) {
        BlockPos current = start;
        double best = 0;
        // Keep hopping to a matching log within two blocks that lies further from the start.
        search:
        while (true) {
            for (int x = -2; x <= 2; x++)
                for (int y = 2; y >= -2; y--)
                    for (int z = -2; z <= 2; z++) {
                        BlockPos at = current.offset(x, y, z);
                        int xd = at.getX() - start.getX();
                        int yd = at.getY() - start.getY();
                        int zd = at.getZ() - start.getZ();
                        if (Math.abs(xd) > 24 || Math.abs(yd) > 48 || Math.abs(zd) > 24)
                            return current;
                        if (!level.hasChunkAt(at)) continue;
                        BlockState state = level.getBlockState(at);
                        double distance = xd * (double) xd + yd * (double) yd + zd * (double) zd;
                        if (state.is(block) && state.is(BlockTags.LOGS)
                                && state.getDestroySpeed(level, at) >= 0 && distance > best) {
                            current = at;
                            best = distance;
                            continue search;
                        }
                    }
            return current;
        }
    }

    /**
     * Breaks the tree from the far end inward: start has distance 0, so furthest returns it only
     * once no further log is reachable, and the loop ends when start becomes air.
     */
    public static void fell(ServerPlayer player, BlockPos start) {
        if (!BREAKING.add(player)) return;
        ServerLevel level = player.serverLevel();
        try {
            if (!level.getBlockState(start).is(BlockTags.LOGS)) return;
            while (!level.getBlockState(start).isAir()) {
                Block wood = level.getBlockState(start).getBlock();
                BlockPos next = furthest(level, start, wood);
                BlockState before = level.getBlockState(next);
                // Stop once a break fails or leaves the block unchanged.
                boolean removed = player.gameMode.destroyBlock(next);
                // A failed or no-op break would make furthest return the same position again
                // forever, so the loop must stop here.
                if (!removed || level.getBlockState(next).equals(before)) break;
                // Schedule ticks for the blocks around the removed log.
                for (int x = -3; x <= 3; x++)
                    for (int y = -3; y <= 3; y++)
                        for (int z = -3; z <= 3; z++) {
                            BlockPos at = next.offset(x, y, z);
                            // nextInt(150) returns 0 to 149, so each scheduled delay falls between
                            // 150 and 299 ticks.
                            if (level.hasChunkAt(at))
                                level.scheduleTick(at, level.getBlockState(at).getBlock(),
                                        150 + level.random.nextInt(150));
                        }
            }

            // Gather the drops at the base of the tree.
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class,
                    new AABB(start.getX() - 5, start.getY() - 1, start.getZ() - 5,
                            start.getX() + 5, start.getY() + 64, start.getZ() + 5))) {
                item.setPos(Vec3.atCenterOf(start));
                item.tickCount += 20;
            }
        } finally {
            BREAKING.remove(player);
        }
    }
}
