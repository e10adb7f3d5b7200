/*
 * Checks the shatter and tunnel enchantments. run reads both from the level's enchantment registry
 * and checks their ranks, table exclusion and supported items. It then gives a fake player
 * enchanted pickaxes and compares the speeds from BreakSpeed events posted through speed against
 * fixed values. It ends by checking the research parents and that EnchanterSelection.change
 * accepts each enchantment only when its research is known. The first failed check throws, so the
 * pass line prints only when every check holds.
 */
package dev.dalmetec.ttmodern;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import thaumcraft.api.research.ResearchCategories;

/**
 * Checks the shatter and tunnel pickaxe enchantments: registry entries, break speeds through the
 * real BreakSpeed event, research parents and the enchanter's research gate.
 */
final class HarvestSpeedAudit {
    static void check(boolean ok, String label) {
        // The label names the failed check, and the exception stops run at the first failure.
        if (!ok) throw new IllegalStateException("TT harvest speed enchants: " + label);
    }

    /** Posts a BreakSpeed for the block at pos with the given original speed and returns the new speed. */
    static float speed(FakePlayer player, Block block, float original, BlockPos pos) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, block.defaultBlockState(), original, pos);
        // Posting runs every BreakSpeed listener on the bus, not only the enchantment code, and
        // the result is whatever speed they leave.
        NeoForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    static void run(ServerLevel level) {
        var registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // getHolderOrThrow fails if the data pack lacks either enchantment.
        var shatter = registry.getHolderOrThrow(HarvestSpeedEnchantments.SHATTER);
        var tunnel = registry.getHolderOrThrow(HarvestSpeedEnchantments.TUNNEL);
        check(shatter.value().getMaxLevel() == 5 && tunnel.value().getMaxLevel() == 3, "rank bounds");
        check(!shatter.is(EnchantmentTags.IN_ENCHANTING_TABLE) && !tunnel.is(EnchantmentTags.IN_ENCHANTING_TABLE), "not table loot");
        check(shatter.value().isSupportedItem(new ItemStack(Items.DIAMOND_PICKAXE))
            && !tunnel.value().isSupportedItem(new ItemStack(Items.DIAMOND_SWORD)), "pickaxes only");

        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        // The fake player stands at block y 280, so feet level is 280 and head level is 281.
        // Tunnel compares only y, so the x offset between feet and the player's block does not
        // matter.
        player.setPos(-70.5D, 280D, 70.5D);
        BlockPos feet = new BlockPos(-69, 280, 70);
        try {
            ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
            pick.enchant(shatter, 5);
            player.setItemInHand(InteractionHand.MAIN_HAND, pick);
            // Shatter triples per level on blocks harder than 3 (obsidian), and leaves stone alone.
            check(speed(player, Blocks.OBSIDIAN, 10.0F, feet.above(5)) == 150.0F, "shatter V obsidian 10 to 150");
            // Stone's hardness of 1.5 is not above HARD (3), so the speed stays 10.
            check(speed(player, Blocks.STONE, 10.0F, feet.above(5)) == 10.0F, "shatter ignores soft blocks");
            pick = new ItemStack(Items.DIAMOND_PICKAXE);
            pick.enchant(tunnel, 2);
            player.setItemInHand(InteractionHand.MAIN_HAND, pick);
            // Tunnel II multiplies by 3 at feet and head height only.
            check(speed(player, Blocks.STONE, 4.0F, feet) == 12.0F && speed(player, Blocks.STONE, 4.0F, feet.above()) == 12.0F,
                "tunnel at feet and head height");
            // y 282 and y 279 are outside feet and head level, so 4 stays 4.
            check(speed(player, Blocks.STONE, 4.0F, feet.above(2)) == 4.0F && speed(player, Blocks.STONE, 4.0F, feet.below()) == 4.0F,
                "tunnel ignores blocks above and below");
        } finally {
            // The hand is emptied even after a failed check, so the enchanted pick does not stay
            // on the fake player.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }

        check(Arrays.equals(ResearchCategories.getResearch("TTENCH_SHATTER").parents, new String[]{"TTENCH_DESINTEGRATE"})
            && Arrays.equals(ResearchCategories.getResearch("TTENCH_TUNNEL").parents, new String[]{"TTENCH_AUTO_SMELT"}), "research parents");
        for (var entry : List.of(List.of("ttinkerer:shatter", "TTENCH_SHATTER"), List.of("ttinkerer:tunnel", "TTENCH_TUNNEL"))) {
            ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
            // Each pair is an enchantment id followed by a research key. Adding level 1 must
            // succeed when that research is known and fail when no research is known.
            check(new EnchanterSelection().change(level.registryAccess(), pick, Set.of(entry.get(1)), entry.get(0), 1)
                && !new EnchanterSelection().change(level.registryAccess(), pick, Set.of(), entry.get(0), 1), "enchanter research gate " + entry.get(0));
        }
        System.out.println("TT HARVEST SPEED AUDIT: ALL PASS (shatter hard-block x3/level,tunnel feet/head x(1+level),ranks,table exclusion,pickaxes,research,enchanter gate)");
    }
}
