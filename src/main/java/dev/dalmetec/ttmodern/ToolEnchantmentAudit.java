/*
 * Checks the auto-smelt and disintegrate tool enchantments on a live server level. It first tests
 * their registry data, including max level, compatibility and the enchanting-table tag. It then
 * posts real BreakSpeed events for a fake player holding an enchanted diamond axe. Last, it checks
 * the research and item rules of EnchanterSelection. Any failed check throws IllegalStateException
 * with its label. The fake player is cleared and put in survival at the start, and the closing
 * reset to creative runs only after every check passes.
 */
package dev.dalmetec.ttmodern;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

final class ToolEnchantmentAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT tool enchants: " + label);
    }

    static void run(ServerLevel level) {
        var registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        var autoSmelt = registry.getHolderOrThrow(ToolEnchantments.FLAME);
        var disintegrate = registry.getHolderOrThrow(ToolEnchantments.SOFT);
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);

        // Both enchantments must cap at level 1.
        check(autoSmelt.value().getMaxLevel() == 1 && disintegrate.value().getMaxLevel() == 1, "rank bounds");
        check(Enchantment.areCompatible(autoSmelt, registry.getHolderOrThrow(Enchantments.UNBREAKING)), "unbreaking allowed");
        check(!Enchantment.areCompatible(autoSmelt, registry.getHolderOrThrow(Enchantments.EFFICIENCY))
                && !Enchantment.areCompatible(autoSmelt, disintegrate)
                && !Enchantment.areCompatible(disintegrate, registry.getHolderOrThrow(Enchantments.MENDING)),
                "exclusive enchants");
        // Auto-smelt must not be in the enchanting-table tag.
        check(!autoSmelt.is(EnchantmentTags.IN_ENCHANTING_TABLE), "not ordinary table loot");

        // Each pass starts with a new undamaged axe, so the damage value counts wear from this
        // pass alone.
        for (Holder.Reference<Enchantment> enchant : List.of(autoSmelt, disintegrate)) {
            ItemStack axe = new ItemStack(Items.DIAMOND_AXE);
            axe.enchant(enchant, 1);
            player.setItemInHand(InteractionHand.MAIN_HAND, axe);
            // Oak log is the allowed block for auto-smelt and stone (hardness 1.5) for
            // disintegrate. Passing means the 2f speed became Float.MAX_VALUE and one point of
            // durability was used.
            PlayerEvent.BreakSpeed allowed = new PlayerEvent.BreakSpeed(player,
                    (enchant == autoSmelt ? Blocks.OAK_LOG : Blocks.STONE).defaultBlockState(),
                    2f, new BlockPos(0, 200, 0));
            NeoForge.EVENT_BUS.post(allowed);
            check(!allowed.isCanceled() && allowed.getNewSpeed() == Float.MAX_VALUE
                    && axe.getDamageValue() == 1, "allowed material speed and paid durability " + enchant);

            // Stone is the wrong block for auto-smelt, and obsidian is too hard for disintegrate.
            // The event must be cancelled, and the damage must stay at the 1 from the allowed
            // block.
            PlayerEvent.BreakSpeed denied = new PlayerEvent.BreakSpeed(player,
                    (enchant == autoSmelt ? Blocks.STONE : Blocks.OBSIDIAN).defaultBlockState(),
                    2f, new BlockPos(0, 200, 0));
            NeoForge.EVENT_BUS.post(denied);
            check(denied.isCanceled() && axe.getDamageValue() == 1, "wrong material rejected without wear " + enchant);

            // Bedrock has negative hardness, so it must be refused under both enchantments.
            PlayerEvent.BreakSpeed unbreakable = new PlayerEvent.BreakSpeed(player,
                    Blocks.BEDROCK.defaultBlockState(), 2f, new BlockPos(0, 200, 0));
            NeoForge.EVENT_BUS.post(unbreakable);
            check(unbreakable.isCanceled(), "unbreakable excluded");
        }

        // The same research set accepts the axe and rejects the hoe, which shows the item type
        // decides, not missing research.
        Set<String> research = Set.of("TTENCH_AUTO_SMELT");
        check(new EnchanterSelection().change(level.registryAccess(), new ItemStack(Items.DIAMOND_AXE),
                research, "ttinkerer:auto_smelt", 1), "axe selection");
        check(!new EnchanterSelection().change(level.registryAccess(), new ItemStack(Items.DIAMOND_HOE),
                research, "ttinkerer:auto_smelt", 1), "hoe excluded");
        // An unknown id here resolves to air, and the later check against Items.AIR catches that.
        Item elemental = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tc4modern:elemental_axe"));
        // Checks registry support as well, since the anvil relies on it and skips
        // EnchanterSelection.
        check(!autoSmelt.value().isSupportedItem(new ItemStack(elemental)), "elemental axe registry exclusion including anvil");
        check(elemental != Items.AIR && !new EnchanterSelection().change(level.registryAccess(),
                new ItemStack(elemental), research, "ttinkerer:auto_smelt", 1), "elemental axe excluded");

        player.getInventory().clearContent();
        player.setGameMode(GameType.CREATIVE);
        System.out.println("TT TOOL ENCHANT AUDIT: ALL PASS (registry, exclusivity, native break speed, durability, forbidden blocks, research/item gates)");
    }
}
