/*
 * Exercises XPDrainFocus on the server with a fake player and fresh wands. Each focus tick should
 * turn 15 experience into 5 vis for one primal, rotating through all six, and should do nothing
 * when the wand is full or the player has fewer than 15 points. It also checks the focus item's
 * fixed properties and its infusion recipe. check throws on the first failure, so the closing line
 * prints only when every case passes.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.lib.vis.VisStorage;

final class XPDrainFocusAudit {

    /**
     * Prefixes the label, so a failure names this audit.
     */
    static void check(boolean condition, String label) {
        if (!condition) throw new IllegalStateException("TT XP drain: " + label);
    }

    static void run(MinecraftServer server) {
        FakePlayer player = new FakePlayer(server.overworld(),
                new GameProfile(UUID.randomUUID(), "XPDrainAudit"));
        XPDrainFocus focus = XPDrainFocus.ITEM.get();
        ItemStack wand = new ItemStack(WandParts.WAND.get());
        ArrayList<Aspect> aspects = Aspect.getPrimalAspects();

        // Six ticks rotate through all primals, adding 5 vis to each for 15XP per tick.
        player.giveExperiencePoints(1000);
        for (int tick = 0; tick < 6; tick++) focus.onUsingFocusTick(wand, player, 0);
        // 1000 - 6 × 15 leaves 910 XP. Every primal must hold 500, the stored form of 5 vis, which
        // shows that each tick filled a different primal.
        check(player.totalExperience == 910 && aspects.stream()
                .allMatch(a -> WandData.get(wand, a) == 500),
                "six ticks rotate all primals,5vis each,exact90XP: XP="
                        + player.totalExperience + ",capacity=" + WandData.capacity(wand)
                        + ",vis="
                        + aspects.stream().map(a -> a.getTag() + "="
                        + WandData.get(wand, a)).toList());

        // A completely full wand takes no XP.
        for (Aspect a : aspects) WandData.add(wand, a, 100000, true);
        // This value also serves as the baseline for the next case, which expects it minus 15.
        int before = player.totalExperience;
        focus.onUsingFocusTick(wand, player, 0);
        check(player.totalExperience == before, "full wand consumes no XP");

        // Only the first primal has room left (ten centivis); the drain fills
        // exactly that and still charges 15XP.
        ItemStack almost = new ItemStack(WandParts.WAND.get());
        // Writes vis straight into the wand's custom data, filling every primal to capacity except
        // the first, which is left 10 short.
        for (Aspect a : aspects)
            CustomData.update(DataComponents.CUSTOM_DATA, almost,
                    tag -> VisStorage.addRealVis(tag, a,
                            WandData.capacity(almost) - (a == aspects.getFirst() ? 10 : 0),
                            true, WandData.capacity(almost)));
        focus.onUsingFocusTick(almost, player, 0);
        check(player.totalExperience == before - 15
                        && WandData.get(almost, aspects.getFirst()) == WandData.capacity(almost),
                "skip five full aspects,clamp final10centivis and charge15XP");

        ItemStack empty = new ItemStack(WandParts.WAND.get());
        // Sets the total to exactly 14, one below the price of a tick.
        player.giveExperiencePoints(-player.totalExperience + 14);
        focus.onUsingFocusTick(empty, player, 0);
        check(player.totalExperience == 14 && aspects.stream().allMatch(a -> WandData.get(empty, a) == 0),
                "insufficient14XP consumes and charges nothing");
        // Raising the total to 15 makes one tick affordable. Afterwards XP, level and progress
        // must all be exactly zero, and the wand must hold 500 in total.
        player.giveExperiencePoints(1);
        focus.onUsingFocusTick(empty, player, 0);
        check(player.totalExperience == 0
                        && aspects.stream().mapToInt(a -> WandData.get(empty, a)).sum() == 500
                        && player.experienceLevel == 0 && player.experienceProgress == 0.0F,
                "exact15XP crosses level boundary without negative level/progress");

        ItemStack stack = new ItemStack(focus);
        // Checks the stack's rarity, and that the focus charges per tick, lists no vis cost and
        // offers no upgrades at rank 1.
        check(stack.getRarity() == Rarity.EPIC
                        && focus.isVisCostPerTick(stack)
                        && focus.getVisCost(stack).size() == 0
                        && focus.getPossibleUpgradesByRank(stack, 1).length == 0,
                "original EPIC/per-tick/emptyvis/no-upgrades");

        // orElseThrow fails the audit if no recipe has the key FOCUS_XP_DRAIN. The components at
        // indices 1, 3 and 4 must be an experience bottle, the XP talisman and an enchanting
        // table.
        InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("FOCUS_XP_DRAIN")).findFirst().orElseThrow();
        check(recipe.componentStacks().size() == 6
                        && recipe.componentStacks().get(1).is(Items.EXPERIENCE_BOTTLE)
                        && recipe.componentStacks().get(3).is(ThaumicTinkererModern.XP_TALISMAN.get())
                        && recipe.componentStacks().get(4).is(Items.ENCHANTING_TABLE),
                "original six infusion components");
        System.out.println("TT XP DRAIN AUDIT: ALL PASS (six primals/rotation,"
                + "15XP buys5vis,full/insufficient refusal,capacity clamp,"
                + "modern level boundary,EPIC/no upgrades,recipe)");
    }
}
