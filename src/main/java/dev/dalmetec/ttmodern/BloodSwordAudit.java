/*
 * Server-side self-test of the blood sword that throws on the first failed expectation. run gives
 * a fake player a fresh sword and places a cow one block away. It drives use and hurtEnemy
 * directly, then reads the research entry and infusion recipe from their registries. Its finally
 * block restores the player and discards the cow whether or not a check failed.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.ResearchWarp;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

/**
 * Checks the blood sword: the sneak-use switch and its persistence, the one-point heal per hit
 * while active, the research entry with its warp, and the infusion.
 */
final class BloodSwordAudit {
    /**
     * A false condition throws IllegalStateException carrying the label, which ends run at that
     * check; run's finally block still runs.
     */
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: blood sword " + label);
    }

    static void run(ServerLevel level) {
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        // The cow only serves as the hit target, and the fixed coordinates put it one block from
        // the player along z.
        Cow cow = EntityType.COW.create(level);
        cow.setPos(-50.5D, 290D, -49.5D);
        player.setPos(-50.5D, 290D, -50.5D);
        BloodSwordItem sword = ThaumicTinkererModern.BLOOD_SWORD.get();
        ItemStack stack = new ItemStack(sword);
        try {
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            // Sneak is set before each use because use toggles only while sneaking; the level is a
            // server level, so the toggle is not skipped as client-side.
            player.setShiftKeyDown(false); sword.use(level, player, InteractionHand.MAIN_HAND);
            check(!BloodSwordItem.active(stack), "plain use leaves it inactive");
            player.setShiftKeyDown(true); sword.use(level, player, InteractionHand.MAIN_HAND);
            check(BloodSwordItem.active(stack), "sneak use activates");
            // Round-trips the stack through its saved tag, so the check shows the active flag
            // survives save and load.
            ItemStack restored = ItemStack.parseOptional(level.registryAccess(), (CompoundTag) stack.save(level.registryAccess()));
            check(BloodSwordItem.active(restored), "active state persists");
            // Active: a hit that lands heals the wielder by exactly one point; inactive: nothing.
            player.setHealth(10.0F);
            sword.hurtEnemy(stack, cow, player);
            check(player.getHealth() == 11.0F, "active hit heals one point");
            // This flips the flag from true to false; the next hit must leave health at the 11
            // reached above.
            BloodSwordItem.toggle(stack);
            sword.hurtEnemy(stack, cow, player);
            check(!BloodSwordItem.active(stack) && player.getHealth() == 11.0F, "inactive hit heals nothing");

            ResearchItem research = ResearchCategories.getResearch("BLOOD_SWORD");
            check(research != null && Arrays.equals(research.parents, new String[]{"DARK_QUARTZ"})
                && Arrays.asList(research.parentsHidden).contains("INFUSION") && research.getPages().length == 2
                && ResearchWarp.amount("BLOOD_SWORD") == 1, "research parents/pages/warp");
            // orElseThrow throws NoSuchElementException when no recipe has this key, so the pass
            // line is never printed.
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("BLOOD_SWORD")).findFirst().orElseThrow();
            ItemStack input = new ItemStack(Items.IRON_SWORD);
            // The same iron sword must match when BLOOD_SWORD research is known and give null with
            // no research, which covers the research lock.
            check(recipe.componentStacks().size() == 6
                && InfusionItemRecipes.match(recipe.componentStacks(), input, Set.of("BLOOD_SWORD")) == recipe
                && InfusionItemRecipes.match(recipe.componentStacks(), input, Set.of()) == null
                && recipe.outputStack(input).is(sword), "infusion/research lock/output");
            System.out.println("TT BLOOD SWORD AUDIT: ALL PASS (sneak toggle,persistence,active heal per hit,inactive no heal,research/warp,infusion)");
        } finally {
            // Puts back the fake player's sneak, health and hand, so whatever uses it next starts
            // from its usual state.
            player.setShiftKeyDown(false); player.setHealth(player.getMaxHealth());
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            cow.discard();
        }
    }
}
