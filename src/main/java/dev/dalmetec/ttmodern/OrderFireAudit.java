/*
 * Self-test for OrderFireResolver against a live server level. It writes blocks at one fixed
 * position, asks the resolver what each one compresses into, and throws IllegalStateException at
 * the first mismatch. It covers ore results, exclusions, drop-list edge cases, the decay table
 * and, through a temporary datapack, whether a resource reload replaces cached answers. The
 * position is cleared and the cache emptied whether the checks pass or fail, and the pass line
 * prints only if every check returned.
 */
package dev.dalmetec.ttmodern;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

final class OrderFireAudit {
    /**
     * A failed check aborts the whole audit, so no later check runs after a failure.
     */
    private static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException("TT Ordo: " + message);
    }

    static void run(ServerLevel level) {
        // Every placement reuses this one position, and the finally block of run removes whatever
        // is left there.
        BlockPos pos = new BlockPos(7, 278, 7);
        try {
            // Each pair is an ore and the storage block the resolver must give for it, either by
            // compressing the drop directly or by smelting it first.
            Block[][] ores = {
                    {Blocks.COAL_ORE, Blocks.COAL_BLOCK}, {Blocks.IRON_ORE, Blocks.IRON_BLOCK},
                    {Blocks.GOLD_ORE, Blocks.GOLD_BLOCK}, {Blocks.DIAMOND_ORE, Blocks.DIAMOND_BLOCK},
                    {Blocks.EMERALD_ORE, Blocks.EMERALD_BLOCK}, {Blocks.LAPIS_ORE, Blocks.LAPIS_BLOCK},
                    {Blocks.REDSTONE_ORE, Blocks.REDSTONE_BLOCK}
            };
            for (Block[] ore : ores) {
                level.setBlockAndUpdate(pos, ore[0].defaultBlockState());
                BlockState before = level.getBlockState(pos);
                BlockState result = OrderFireResolver.result(level, pos);
                check(result != null && result.is(ore[1]), "real loot/recipes " + ore[0] + " -> " + result);
                // Reference equality with the state read before the lookup confirms that computing
                // drops and recipes changed nothing at the position.
                check(level.getBlockState(pos) == before, "lookup does not mutate world");
            }
            // This is a subset of the resolver's exclusion list; each entry must give null.
            for (Block excluded : new Block[]{Blocks.STONE, Blocks.POLISHED_ANDESITE, Blocks.GLASS, Blocks.SAND,
                    Blocks.RED_SAND, Blocks.GRAVEL}) {
                level.setBlockAndUpdate(pos, excluded.defaultBlockState());
                check(OrderFireResolver.result(level, pos) == null, "excluded " + excluded);
            }
            // Expected table: zero or one drop entries give 3, exactly two give 2, and three or
            // more give 1.
            check(OrderFireResolver.decayChance(0) == 3 && OrderFireResolver.decayChance(1) == 3
                    && OrderFireResolver.decayChance(2) == 2 && OrderFireResolver.decayChance(3) == 1
                    && OrderFireResolver.decayChance(8) == 1, "entry-count decay");
            // These calls hand drops straight to resolve, bypassing the world and the cache; a
            // mixed list must be rejected even though its first item would compress.
            check(OrderFireResolver.resolve(level, Blocks.COAL_ORE.defaultBlockState(),
                    List.of(new ItemStack(Items.COAL), new ItemStack(Items.DIAMOND))) == null,
                    "mixed drops rejected");
            // Counts of 4 and 2 still count as the same item.
            check(OrderFireResolver.resolve(level, Blocks.COAL_ORE.defaultBlockState(),
                    List.of(new ItemStack(Items.COAL, 4), new ItemStack(Items.COAL, 2)))
                    .is(Blocks.COAL_BLOCK), "equal drops accept different counts");
            // The named copy differs from plain coal only by a custom name component, which the
            // item-only comparison ignores.
            ItemStack namedCoal = new ItemStack(Items.COAL);
            namedCoal.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                    net.minecraft.network.chat.Component.literal("audit"));
            check(OrderFireResolver.resolve(level, Blocks.COAL_ORE.defaultBlockState(),
                    List.of(new ItemStack(Items.COAL), namedCoal)).is(Blocks.COAL_BLOCK),
                    "legacy equality ignores names/NBT");
            check(OrderFireResolver.resolve(level, Blocks.COAL_ORE.defaultBlockState(), List.of()) == null,
                    "empty drops safe");
            // An empty stack must return an empty result before any recipe lookup.
            check(OrderFireResolver.craftNine(level, ItemStack.EMPTY).isEmpty(), "missing smelting input safe");
            reload(level, pos);
        } finally {
            level.removeBlock(pos, false);
            // Clearing keeps the entries this audit created, including obsidian's, out of later
            // lookups.
            OrderFireResolver.clear();
        }
        System.out.println("TT ORDO AUDIT: ALL PASS (native ore loot/crafting/smelting,legacy raw-ore "
                + "adaptation,exclusions,mixed/empty drops,decay,reload invalidation)");
    }

    /**
     * Checks that a reload clears the cache in both directions. Obsidian first caches a negative
     * result, the temporary pack's nine-obsidian recipe must turn it positive, and removing the
     * pack must turn it negative again.
     */
    private static void reload(ServerLevel level, BlockPos pos) {
        MinecraftServer server = level.getServer();
        // A snapshot of the enabled pack ids, used to build the larger list and to restore the
        // server afterwards.
        List<String> original = List.copyOf(server.getPackRepository().getSelectedIds());
        Path pack = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve("tt-ordo-audit");
        try {
            level.setBlockAndUpdate(pos, Blocks.OBSIDIAN.defaultBlockState());
            check(OrderFireResolver.result(level, pos) == null, "negative cache before recipe");
            Files.createDirectories(pack.resolve("data/ttordo/recipe"));
            // The pack goes in the world's datapack folder, so the repository rescan below lists
            // it under the file/ prefix.
            Files.writeString(pack.resolve("pack.mcmeta"),
                    "{\"pack\":{\"pack_format\":48,\"description\":\"isolated Ordo audit\"}}");
            Files.writeString(pack.resolve("data/ttordo/recipe/compress.json"),
                    "{\"type\":\"minecraft:crafting_shaped\",\"category\":\"misc\",\"pattern\":[\"OOO\","
                            + "\"OOO\",\"OOO\"],\"key\":{\"O\":{\"item\":\"minecraft:obsidian\"}},"
                            + "\"result\":{\"id\":\"minecraft:diamond_block\",\"count\":1}}");
            // The repository must be rescanned before the new folder can be selected by its id.
            server.getPackRepository().reload();
            List<String> packs = new ArrayList<>(original);
            packs.add("file/tt-ordo-audit");
            // join waits for the reload to finish, so the next lookup sees the new recipe and the
            // cleared cache.
            server.reloadResources(packs).join();
            BlockState result = OrderFireResolver.result(level, pos);
            check(result != null && result.is(Blocks.DIAMOND_BLOCK),
                    "actual datapack reload replaces negative cache");
            server.reloadResources(original).join();
            check(OrderFireResolver.result(level, pos) == null,
                    "actual datapack removal replaces positive cache");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restores the original selection only when it differs, comparing as sets so that a
            // change in order alone does not cause another reload.
            if (!new HashSet<>(server.getPackRepository().getSelectedIds()).equals(new HashSet<>(original)))
                server.reloadResources(original).join();
            try {
                if (Files.exists(pack)) try (var paths = Files.walk(pack)) {
                    // Reverse path order deletes files before the directories that hold them,
                    // since Files.delete fails on a directory that is not empty.
                    for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
                }
            } catch (IOException e) { throw new IllegalStateException(e); }
        }
    }
}
