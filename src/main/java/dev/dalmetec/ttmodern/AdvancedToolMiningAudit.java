/*
 * Checks AdvancedToolMining.harvest in the overworld with a fake survival player holding the Kami
 * pick, using the plane that pick mode 1 gives for the UP face at y 290. It fills the plane with
 * stone, places a log, an obsidian block and a break-canceled position, runs harvest, and checks
 * what broke and where the drops went, then refills and repeats with Silk Touch. A failed check
 * throws IllegalStateException; the finally block still unregisters the listener, discards items
 * in the test area and puts back every saved block state.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

final class AdvancedToolMiningAudit {
    static void check(boolean condition, String what) {
        if (!condition) throw new IllegalStateException("TT advanced mining: " + what);
    }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        FakePlayer p = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "MiningAudit"));
        p.setGameMode(GameType.SURVIVAL);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(KamiTools.PICK.get()));
        BlockPos center = new BlockPos(5, 290, 5);
        p.setPos(5.5, 290, 3);
        // The UP face has Y step 1, so this is Bounds(-2,0,-2,3,1,3): a 5x1x5 layer whose
        // positions list holds the 24 cells other than center.
        AdvancedToolModes.Bounds bounds = AdvancedToolModes.pick(1, Direction.UP);

        HashMap<BlockPos, BlockState> saved = new HashMap<>();
        for (BlockPos at : bounds.positions(center)) {
            saved.put(at, level.getBlockState(at));
            // Flag 2 sends the change to clients without neighbor updates; each original state is
            // saved first so the finally block can put it back.
            level.setBlock(at, Blocks.STONE.defaultBlockState(), 2);
        }
        // positions never includes center, so it is saved and set on its own.
        saved.put(center, level.getBlockState(center));
        level.setBlock(center, Blocks.STONE.defaultBlockState(), 2);

        BlockPos protectedPos = center.offset(1, 0, 0);
        BlockPos wood = center.offset(-1, 0, 0);
        BlockPos hardStone = center.offset(0, 0, 1);
        level.setBlock(wood, Blocks.OAK_LOG.defaultBlockState(), 2);
        level.setBlock(hardStone, Blocks.OBSIDIAN.defaultBlockState(), 2);
        // Cancels only this player's break event at protectedPos, so the check below passes only
        // if harvest's breaks respect cancellation.
        Consumer<BlockEvent.BreakEvent> guard = e -> {
            if (e.getPlayer() == p && e.getPos().equals(protectedPos)) e.setCanceled(true);
        };
        NeoForge.EVENT_BUS.addListener(guard);
        try {
            AdvancedToolMining.harvest(p, center, bounds,
                    s -> s.is(BlockTags.MINEABLE_WITH_PICKAXE));
            check(level.getBlockState(center).is(Blocks.STONE), "center left for ordinary mining");
            check(level.getBlockState(protectedPos).is(Blocks.STONE), "native canceled break protected");
            check(level.getBlockState(wood).is(Blocks.OAK_LOG), "wrong material untouched");
            check(level.getBlockState(hardStone).is(Blocks.OBSIDIAN),
                    "original strength ratio excludes too-hard block");
            long destroyed = bounds.positions(center).stream()
                    .filter(at -> level.getBlockState(at).isAir()).count();
            // The 24 plane cells less the protected position, the log and the obsidian leave 21
            // broken blocks.
            check(destroyed == 21, "exact native extra break count " + destroyed);
            // harvest moves each drop to the player's position one block up, so this 2x2x2 box
            // around the player at (5.5, 290, 3) catches them all.
            List<ItemEntity> drops = level.getEntitiesOfClass(
                    ItemEntity.class,
                    new AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
                            p.getX() + 1, p.getY() + 2, p.getZ() + 1));
            check(drops.stream().filter(e -> e.getItem().is(Items.COBBLESTONE))
                    .mapToInt(e -> e.getItem().getCount()).sum() == 21,
                    "ordinary native loot moved to player: " + drops.stream()
                            .map(e -> e.getItem() + "@" + e.position()).toList());
            drops.forEach(ItemEntity::discard);
            // Only cells broken in the first run become stone again; the log, obsidian and
            // protected stone are still in place, so the silk run meets the same layout.
            for (BlockPos at : bounds.positions(center))
                if (level.getBlockState(at).isAir())
                    level.setBlock(at, Blocks.STONE.defaultBlockState(), 2);
            // With Silk Touch on the held pick, the same 21 breaks are expected to drop stone
            // instead of cobblestone.
            p.getMainHandItem().enchant(server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .getHolderOrThrow(Enchantments.SILK_TOUCH), 1);
            AdvancedToolMining.harvest(p, center, bounds,
                    s -> s.is(BlockTags.MINEABLE_WITH_PICKAXE));
            List<ItemEntity> silk = level.getEntitiesOfClass(
                    ItemEntity.class,
                    new AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
                            p.getX() + 1, p.getY() + 2, p.getZ() + 1));
            check(silk.stream().filter(e -> e.getItem().is(Items.STONE))
                    .mapToInt(e -> e.getItem().getCount()).sum() == 21,
                    "native silk touch applies to every extra block");
            check(!AdvancedToolMining.breaking(p), "recursion guard released");
            System.out.println("TT ADVANCED TOOL MINING AUDIT: ALL PASS "
                    + "(native 21block harvest/drop collection/silk touch,"
                    + "center exclusion,canceled protection,material filter,hardness ratio,guard cleanup)");
        } finally {
            NeoForge.EVENT_BUS.unregister(guard);
            for (ItemEntity item : level.getEntitiesOfClass(
                    ItemEntity.class,
                    new AABB(0, 288, 0, 10, 294, 10)))
                item.discard();
            // The protected position, the log and the obsidian all lie in the plane, so restoring
            // the saved states puts them back too.
            saved.forEach((at, state) -> level.setBlock(at, state, 2));
            p.discard();
        }
    }
}
