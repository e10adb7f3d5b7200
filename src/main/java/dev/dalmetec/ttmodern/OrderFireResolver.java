/*
 * Works out the single block that Ordo Fire would compress a block into, using the block's actual
 * drops and the server's crafting and smelting recipes. result reads the block at a position and
 * rejects unloaded chunks and a fixed exclusion list. It then memoises resolve per level and block
 * state, storing failures as empty Optionals. The cache is wiped by a listener that register
 * installs on every data reload, so changed recipes take effect.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/** Finds the block Ordo Fire compresses a block into, from its real drops and recipes; cached per level until a data reload. */
final class OrderFireResolver {
    /**
     * Levels are held weakly, so entries for an unloaded level can be collected; Optional.empty
     * marks a state already found to have no result, so it is not worked out again.
     */
    private static final java.util.Map<net.minecraft.server.level.ServerLevel, java.util.Map<BlockState,
            java.util.Optional<BlockState>>> CACHE = new java.util.WeakHashMap<>();

    static void register() {
        NeoForge.EVENT_BUS.addListener(OrderFireResolver::reloadListeners);
    }

    private static void reloadListeners(AddReloadListenerEvent event) {
        // Added again on each reload event, this listener ignores the resource manager and drops
        // every level's cache.
        event.addListener((ResourceManagerReloadListener) ignored -> clear());
    }

    static void clear() { CACHE.clear(); }

    static boolean isResult(net.minecraft.server.level.ServerLevel level, BlockState state) {
        // Only entries already cached for this level are consulted, so a block counts as a result
        // only after some state that resolves to it has been looked up; a level with no cache
        // gives false.
        return CACHE.getOrDefault(level, java.util.Map.of()).values().stream()
                .anyMatch(result -> result.isPresent() && result.get().getBlock() == state.getBlock());
    }

    static BlockState result(ServerLevel level, BlockPos pos) {
        // Returns before reading a position whose chunk is not loaded.
        if (!level.hasChunkAt(pos)) return null;
        BlockState state = level.getBlockState(pos);
        if (excluded(state)) return null;
        java.util.Map<BlockState, java.util.Optional<BlockState>> cache =
                CACHE.computeIfAbsent(level, ignored -> new java.util.HashMap<>());
        // The key is the state alone, so the drops taken at the first position looked up decide
        // the cached answer for that state anywhere in the level.
        return cache.computeIfAbsent(state, ignored -> java.util.Optional.ofNullable(
                resolve(level, state, drops(level, pos, state)))).orElse(null);
    }

    private static boolean excluded(BlockState state) {
        return state.is(Blocks.STONE) || state.is(Blocks.GRANITE) || state.is(Blocks.POLISHED_GRANITE)
                || state.is(Blocks.DIORITE) || state.is(Blocks.POLISHED_DIORITE)
                || state.is(Blocks.ANDESITE) || state.is(Blocks.POLISHED_ANDESITE)
                || state.is(Blocks.GLASS) || state.is(Blocks.SAND) || state.is(Blocks.RED_SAND)
                || state.is(Blocks.GRAVEL);
    }

    private static List<ItemStack> drops(ServerLevel level, BlockPos pos, BlockState state) {
        // Drops come from the block's loot, passing its block entity when there is one.
        return Block.getDrops(state, level, pos, level.getBlockEntity(pos));
    }

    static int decayChance(ServerLevel level, BlockPos pos) {
        return decayChance(drops(level, pos, level.getBlockState(pos)).size());
    }

    static int decayChance(int dropEntries) {
        // Counts stack entries, not items: 0 or 1 entries give 3, 2 give 2, and 3 or more give 1.
        return dropEntries == 2 ? 2 : dropEntries >= 3 ? 1 : 3;
    }

    static BlockState resolve(ServerLevel level, BlockState state, List<ItemStack> drops) {
        if (excluded(state) || drops.isEmpty()) return null;
        ItemStack first = drops.getFirst();
        // isSameItem compares only the item type, so counts and components may differ; an empty
        // first stack or any other item type rejects the list.
        if (first.isEmpty() || drops.stream().anyMatch(stack -> !ItemStack.isSameItem(first, stack))) return null;

        // The copy keeps the caller's list unchanged while the stack is swapped or passed on.
        ItemStack input = first.copy();
        // Iron and gold ores drop raw items; treat them as the ore item itself.
        if (state.is(Blocks.IRON_ORE) && input.is(net.minecraft.world.item.Items.RAW_IRON))
            input = new ItemStack(net.minecraft.world.item.Items.IRON_ORE);
        if (state.is(Blocks.GOLD_ORE) && input.is(net.minecraft.world.item.Items.RAW_GOLD))
            input = new ItemStack(net.minecraft.world.item.Items.GOLD_ORE);

        // Worked path: coal ore drops coal, and nine coal craft a coal block. Iron ore drops raw
        // iron, which becomes iron ore; nine iron ore match no recipe, so the ore is smelted to an
        // ingot and nine ingots give an iron block.
        ItemStack output = craftNine(level, input);
        if (output.isEmpty()) {
            // No 3x3 recipe for the drop itself: smelt it first, then compress the smelted item.
            net.minecraft.world.item.crafting.SingleRecipeInput single =
                    new net.minecraft.world.item.crafting.SingleRecipeInput(input);
            java.util.Optional<net.minecraft.world.item.crafting.RecipeHolder<
                    net.minecraft.world.item.crafting.SmeltingRecipe>> smelting = level.getRecipeManager()
                    .getRecipeFor(net.minecraft.world.item.crafting.RecipeType.SMELTING, single, level);
            output = smelting.map(holder -> craftNine(level, holder.value()
                    .assemble(single, level.registryAccess()))).orElse(ItemStack.EMPTY);
        }
        // Only an output that is a block item counts; a recipe that yields any other item gives
        // null.
        return output.getItem() instanceof net.minecraft.world.item.BlockItem blockItem
                ? blockItem.getBlock().defaultBlockState() : null;
    }

    /** Result of a 3x3 crafting grid filled with the given stack, or empty if no recipe matches. */
    static ItemStack craftNine(ServerLevel level, ItemStack input) {
        // An empty input returns at once, without a recipe lookup.
        if (input.isEmpty()) return ItemStack.EMPTY;
        java.util.ArrayList<ItemStack> ingredients = new java.util.ArrayList<>(9);
        // Each slot gets its own copy, and each copy keeps the input's count.
        for (int i = 0; i < 9; i++) ingredients.add(input.copy());
        CraftingInput crafting = CraftingInput.of(3, 3, ingredients);
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, crafting, level)
                .map(holder -> holder.value().assemble(crafting, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Only static members; never instantiated.
     */
    private OrderFireResolver() {}
}
