/*
 * Runs a server-side self-check of the awakened helm on a throwaway FakePlayer. The first failed
 * check throws IllegalStateException; success prints one summary line. It covers effect upkeep,
 * both switches, the infusion recipe and its research lock, potion substitution, research metadata
 * and inherited stats. The switches are flipped in a fixed order, and the finally block clears
 * effects and discards the player whatever the outcome.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

/**
 * Server-side self-check of the awakened helm: night vision upkeep with both switches, the
 * twelve-part night-vision infusion, its research, and what it inherits from the ichorcloth helm.
 */
final class AwakenedHelmAudit {
    /**
     * Throwing stops the run at the first failure, and the label names which check failed.
     */
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT awakened helm: " + label);
    }

    static void run(MinecraftServer server) {
        // A random UUID gives each run a fresh profile.
        FakePlayer player = new FakePlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "HelmAudit"));
        player.setPos(-30.5D, 290D, 30.5D);
        ItemStack helm = new ItemStack(AwakenedHelm.ITEM.get());
        player.setItemSlot(EquipmentSlot.HEAD, helm);
        // Forcing the global status on makes the first update depend only on the helm.
        AwakenedArmorStatus.set(player, true);
        try {
            AwakenedHelm.update(player);
            MobEffectInstance vision = player.getEffect(MobEffects.NIGHT_VISION);
            // The fresh player had no night vision and no tick has passed, so refresh must have
            // just added it at exactly 202 with amplifier 0.
            check(vision != null && vision.getDuration() == 202 && vision.getAmplifier() == 0, "night vision 202 ticks amplifier 0");
            // The individual switch and the global status each stop the upkeep.
            AwakenedArmorItem.toggle(helm); player.removeAllEffects(); AwakenedHelm.update(player);
            // Effects were cleared before update, so any night vision here would have been
            // re-granted by a switched-off helm.
            check(!player.hasEffect(MobEffects.NIGHT_VISION), "individual toggle stops night vision");
            // The helm is toggled back on first, so only the global status is off and that switch
            // is tested alone.
            AwakenedArmorItem.toggle(helm); AwakenedArmorStatus.set(player, false); AwakenedHelm.update(player);
            check(!player.hasEffect(MobEffects.NIGHT_VISION), "global status stops night vision");

            // A missing recipe fails here with NoSuchElementException rather than a labelled
            // check.
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("ICHORCLOTH_HELM_GEM")).findFirst().orElseThrow();
            List<ItemStack> parts = recipe.componentStacks();
            // All twelve parts must resolve to real stacks; index 4 is the goggles, as listed in
            // AwakenedHelm.research.
            check(parts.size() == 12 && parts.stream().noneMatch(ItemStack::isEmpty)
                && parts.get(4).is(FocusResearch.item("goggles")), "twelve resolved components");
            ItemStack input = new ItemStack(KamiArmor.ITEMS.get(0).get());
            // The recipe must match by identity when its research is known and return null with no
            // research. Its output for an ichorcloth helm input must be the awakened helm.
            check(InfusionItemRecipes.match(parts, input, Set.of(recipe.research())) == recipe
                && InfusionItemRecipes.match(parts, input, Set.of()) == null
                && recipe.outputStack(input).is(AwakenedHelm.ITEM.get()), "night-vision infusion/research lock/output");
            // Slot 6 must be a night-vision potion: any other potion breaks the match.
            parts.set(6, PotionContents.createItemStack(Items.POTION, Potions.FIRE_RESISTANCE));
            // The parts list is the same one just matched, so only index 6 differs from the
            // passing case.
            check(InfusionItemRecipes.match(parts, input, Set.of(recipe.research())) == null, "wrong potion rejected");
            ResearchItem research = ResearchCategories.getResearch(recipe.research());
            // The values match the constructor arguments: column 15, row 6, the single parent and
            // the two pages.
            check(research instanceof KamiResearch && research.displayColumn == 15 && research.displayRow == 6
                && Arrays.equals(research.parents, new String[]{"ICHORCLOTH_ARMOR"}) && research.getPages().length == 2,
                "research position/parent/pages");
            // The helm sets none of these itself: defense 3, a Water vis discount of 4 and no
            // damage come from its parent armor.
            check(AwakenedHelm.ITEM.get().getDefense() == 3 && AwakenedHelm.ITEM.get().getVisDiscount(helm, player, Aspect.WATER) == 4
                && !helm.isDamageableItem(), "inherited armor/discount/indestructibility");
            System.out.println("TT AWAKENED HELM AUDIT: ALL PASS (night vision upkeep,individual/global toggles,12part potion infusion/research lock,research,inherited armor)");
        } finally {
            // Runs even when a check throws, so the fake player never outlives the audit.
            player.removeAllEffects(); player.discard();
        }
    }
}
