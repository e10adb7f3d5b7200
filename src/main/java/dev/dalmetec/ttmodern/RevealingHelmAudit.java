/*
 * Checks the revealing helm's armor stats, its repair material, the goggles interfaces, a 5% vis
 * discount per primal, the repair enchantment, its arcane recipe and its research entry. Any
 * failed check throws at once. The helm is worn by the shared Minecraft fake player, whose
 * inventory and effects are cleared first. For each primal aspect, the nested helper compares wand
 * crafting modifiers with and without the helm, then spends real vis from a wand.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import java.util.Arrays;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.IRepairable;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchCategories;

final class RevealingHelmAudit {
    /**
     * Throws on the first failure, so later checks do not run after one breaks.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT revealing helm: " + label); }
    static void run(ServerLevel level) {
        RevealingHelmItem item = ThaumicTinkererModern.REVEALING_HELM.get();
        ItemStack stack = new ItemStack(item);
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent(); player.removeAllEffects();
        // Expected values are 500 durability, defense 2, enchantability 25 and UNCOMMON rarity.
        check(stack.getMaxDamage() == 500 && item.getDefense() == 2 && item.getEnchantmentValue() == 25
                && stack.getRarity() == Rarity.UNCOMMON, "original material/durability/rarity");
        check(item instanceof IRepairable && item.showNodes(stack, player) && item.showIngamePopups(stack, player), "repair and goggles interfaces");
        check(item.isValidRepairItem(stack, new ItemStack(TC4Modern.THAUMIUM.get()))
                && !item.isValidRepairItem(stack, new ItemStack(Items.IRON_INGOT)), "thaumium repair only");
        ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        // The helm must be on the head slot, because both getVisDiscount and
        // WandData.craftingModifier read the player's worn gear.
        player.setItemSlot(EquipmentSlot.HEAD, stack);
        for (Aspect a : Aspect.getPrimalAspects()) {
            check(item.getVisDiscount(stack, player, a) == 5, "universal5percent");
            // pay() takes the helm off and puts it back itself, so the helm stays equipped for the
            // next aspect.
            WandDataTest.pay(wand, player, a);
        }
        // orElseThrow makes a missing enchantment registration fail the audit.
        Holder.Reference<Enchantment> repair = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceLocation.parse("tc4modern:repair")).orElseThrow();
        check(repair.value().isSupportedItem(stack), "modern repair enchantment accepts original IRepairable helmet");
        var recipe = ArcaneRecipes.entries().stream().filter(r -> r.key().equals("REVEALING_HELM")).findFirst().orElseThrow();
        // The recipe is one row of two: goggles on the left and thaumium helmet on the right,
        // producing the helm.
        check(recipe.width() == 2 && recipe.height() == 1
                && recipe.ingredients().get(0).test(new ItemStack(FocusResearch.item("goggles")))
                && recipe.ingredients().get(1).test(new ItemStack(FocusResearch.item("thaumium_helmet")))
                && recipe.output().is(item), "original GH recipe");
        for (Aspect a : Aspect.getPrimalAspects()) check(recipe.cost().getAmount(a) == 5, "recipe primal cost");
        var research = ResearchCategories.getResearch("REVEALING_HELM");
        // The research entry needs GOGGLES as a visible parent and THAUMIUM as a hidden one, two
        // pages, and a non-secondary entry.
        check(Arrays.asList(research.parents).contains("GOGGLES")
                && Arrays.asList(research.parentsHidden).contains("THAUMIUM")
                && research.getPages().length == 2 && !research.isSecondary(), "original research progression");
        player.getInventory().clearContent();// Do not leak the audit helmet into the shared fake player.
        System.out.println("TT REVEALING HELM AUDIT: ALL PASS "
                + "(armor,500durability,repair,goggles interfaces,actual vis payment/all primals,recipe,research)");
    }
    private static final class WandDataTest {
        /**
         * The difference between the modifiers without and with the helm must be 0.05, matching
         * the 5% discount. The wand is then topped up and charged 10 of the aspect. The debit must
         * equal the truncated 1000 × modifier; for example, a modifier of 0.95 expects 950
         * removed.
         */
        static void pay(ItemStack wand, Player player, Aspect a) {
            ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD); player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            float without = WandData.craftingModifier(wand, player, a); player.setItemSlot(EquipmentSlot.HEAD, head);
            float with = WandData.craftingModifier(wand, player, a);
            check(Math.abs(without - with - .05f) < 1e-5, "real gear discount " + a);
            WandData.add(wand, a, 50, true); int before = WandData.get(wand, a);
            check(WandData.consumeCrafting(wand, new AspectList().add(a, 10), true, player), "actual consume");
            check(before - WandData.get(wand, a) == (int) (1000 * with), "exact discounted debit");
        }
    }
}
