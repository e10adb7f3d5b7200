/*
 * Runs a server-side self-test of the awakened axe using a fake survival-mode player high above
 * the overworld origin. It builds a five-high oak column with a birch log beside it, changes the
 * axe's mode twice and breaks the bottom log twice. On the first pass a break listener protects
 * the top log; on the second the whole tree must fall. Further checks cover drops, shears speed
 * and the infusion recipe. Each `check` throws on the first failure, and `finally` blocks remove
 * drops and restore every overwritten block.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

import thaumcraft.api.aspects.Aspect;

final class AwakenedAxeAudit {
    /**
     * Failures stop the audit with an exception carrying the label, rather than logging and going
     * on.
     */
    static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT awakened axe: " + label); }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        // A random UUID gives each run a distinct fake player identity.
        FakePlayer player = new FakePlayer(
            level, new GameProfile(UUID.randomUUID(), "AxeAudit"));
        player.setGameMode(GameType.SURVIVAL);
        ItemStack stack = new ItemStack(AwakenedAxe.ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockPos root = new BlockPos(5, 290, 5);
        // Pitch 90 makes the player look straight down onto the column.
        player.setPos(5.5, root.getY() + 2.0, 5.5); player.setXRot(90.0F);

        // Original states are recorded before being overwritten so that the final `finally` can
        // put them back.
        Map<BlockPos, BlockState> saved = new HashMap<>();
        List<BlockPos> tree = new ArrayList<>();
        for (int y = 0; y < 5; y++) {
            BlockPos at = root.above(y);
            tree.add(at); saved.put(at, level.getBlockState(at));
            // Flag 2 sends the change to clients without notifying neighbouring blocks.
            level.setBlock(at, Blocks.OAK_LOG.defaultBlockState(), 2);
        }
        // The birch log sits beside the fourth oak log, touching the tree, so felling must tell
        // the two species apart.
        BlockPos birch = root.offset(1, 3, 0); saved.put(birch, level.getBlockState(birch));
        level.setBlock(birch, Blocks.BIRCH_LOG.defaultBlockState(), 2);

        // The later check calls the mode reached after two changes from a fresh stack the tree
        // mode.
        AdvancedToolModes.change(stack); AdvancedToolModes.change(stack);
        // Only this player's break of the top log is cancelled.
        Consumer<BlockEvent.BreakEvent> deny =
            event -> { if (event.getPlayer() == player && event.getPos().equals(root.above(4))) event.setCanceled(true); };
        NeoForge.EVENT_BUS.addListener(deny);
        try {
            // After the partial fell, the protected log must remain and `breaking` must be false,
            // meaning the mining guard was cleared even though one break failed.
            player.gameMode.destroyBlock(root);
            check(level.getBlockState(root.above(4)).is(Blocks.OAK_LOG) && !AdvancedToolMining.breaking(player),
                "protected far log terminates without hanging or guard leakage");
        } finally {
            // The listener is dropped before the second pass so that the full tree can fall.
            NeoForge.EVENT_BUS.unregister(deny);
            // All five logs are replaced, and stray drops are removed, so the second pass starts
            // from a clean column.
            tree.forEach(at -> level.setBlock(at, Blocks.OAK_LOG.defaultBlockState(), 2));
            for (ItemEntity drop : level.getEntitiesOfClass(
                ItemEntity.class, new AABB(0, 288, 0, 10, 300, 10))) drop.discard();
        }

        try {
            check(player.gameMode.destroyBlock(root) && tree.stream().allMatch(at -> level.getBlockState(at).isAir()),
                "real tree mode removes all five logs");
            check(level.getBlockState(birch).is(Blocks.BIRCH_LOG), "different log species untouched");
            List<ItemEntity> drops = level.getEntitiesOfClass(
                ItemEntity.class, new AABB(root).inflate(1.0));
            // The drop box is a 3×3×3 cube around the root. The oak-log counts there must total
            // exactly five, one per log, so the centre block is not dropped twice.
            check(drops.stream().filter(e -> e.getItem().is(Items.OAK_LOG)).mapToInt(e -> e.getItem().getCount()).sum() == 5,
                "exactly five native drops with no duplicate center");
            // Every gathered drop must show a tick count of exactly 20.
            check(drops.stream().allMatch(e -> e.tickCount == 20), "original gathered drop age increment");
            check(AwakenedAxe.ITEM.get().getDestroySpeed(stack, Blocks.COBWEB.defaultBlockState()) ==
                Items.SHEARS.getDestroySpeed(stack, Blocks.COBWEB.defaultBlockState()), "original shears speed floor");
            // `orElseThrow` fails the audit if the recipe was never registered.
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("ICHOR_AXE_GEM")).findFirst().orElseThrow();
            check(recipe.componentStacks().size() == 12 && recipe.componentStacks().get(2).is(FocusResearch.item("elemental_axe")) &&
                recipe.aspects().getAmount(Aspect.WATER) == 50 && recipe.aspects().getAmount(Aspect.TREE) == 32,
                "original recipe components/aspects");
            // With the twelve components, a plain Kami axe as the centre item and the research
            // known, matching must return this same recipe object.
            check(InfusionItemRecipes.match(recipe.componentStacks(), new ItemStack(KamiTools.AXE.get()), Set.of("ICHOR_AXE_GEM")) == recipe,
                "native infusion accepted");
            System.out.println("TT AWAKENED AXE AUDIT: ALL PASS (real native tree harvest,protected-log termination,"
                + "species isolation,exact five drops/no duplicate center,drop age,shears speed,infusion)");
        } finally {
            // Cleanup runs even after a failed check: drops in the test box are removed, saved
            // blocks restored and the fake player discarded.
            for (ItemEntity drop : level.getEntitiesOfClass(
                ItemEntity.class, new AABB(0, 288, 0, 10, 300, 10))) drop.discard();
            saved.forEach((at, state) -> level.setBlock(at, state, 2));
            player.discard();
        }
    }
}
