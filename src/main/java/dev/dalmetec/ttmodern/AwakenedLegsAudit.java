/*
 * Runs a server-side self-check of the awakened leggings on a throwaway fake player in the
 * overworld and throws from check at the first expectation that fails. It equips the leggings and
 * clears the light positions around the player. It then tests fire-damage healing under the
 * individual and global toggles, the fire resistance refresh rules and the placed light blocks,
 * and finally the ICHORCLOTH_LEGS_GEM infusion recipe and its research entry. The finally block
 * removes effects, discards the player and writes back the saved block states, so the world is
 * restored even when a check throws.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class AwakenedLegsAudit {
    static void check(boolean ok, String label) {
        if (!ok) {
            throw new IllegalStateException("TT awakened legs: " + label);
        }
    }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        // Anonymous subclass that reports no invulnerability to any damage source, so the hurt
        // calls below really reach the damage and healing logic.
        var player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "LegsAudit")) {
            @Override
            public boolean isInvulnerableTo(DamageSource source) {
                return false;
            }
        };
        player.setGameMode(GameType.SURVIVAL);
        try {
            // Zeroes the private spawn grace counter by reflection; a reflection failure is
            // rethrown unchecked, which aborts the audit before any blocks are touched.
            var invulnerable = ServerPlayer.class.getDeclaredField("spawnInvulnerableTime");
            invulnerable.setAccessible(true);
            invulnerable.setInt(player, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        player.getAbilities().invulnerable = false;
        player.setPos(30.5D, 290D, 30.5D);
        player.setYRot(0);
        var legs = new ItemStack(AwakenedLegs.ITEM.get());
        player.setItemSlot(EquipmentSlot.LEGS, legs);
        AwakenedArmorStatus.set(player, true);
        // Each light position's current state is recorded and then replaced with air, so the later
        // light check sees blocks placed by update rather than leftovers; the finally block puts
        // the recorded states back.
        var originalLights = new HashMap<BlockPos, BlockState>();
        for (var position : AwakenedLegs.lights(player)) {
            originalLights.put(position, level.getBlockState(position));
            level.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        try {
            // Real fire damage heals the wearer by the full pre-armor amount.
            player.setHealth(10);
            // Reset before every hurt so the previous hit's cooldown cannot swallow this one; each
            // damage case below repeats this step.
            player.invulnerableTime = 0;
            player.hurt(level.damageSources().onFire(), 4);
            // Trace: health 10, fire damage 4, expected 14, so the wearer gains the full 4 instead
            // of losing any.
            check(player.getHealth() == 14, "real native fire heals full pre-armor amount: " + player.getHealth());

            // Individual activation does not gate healing; global enchant
            // disabling does.
            AwakenedArmorItem.toggle(legs);
            player.setHealth(10);
            player.invulnerableTime = 0;
            player.hurt(level.damageSources().onFire(), 4);
            check(player.getHealth() == 14, "original fire healing ignores individual toggle");
            AwakenedArmorStatus.set(player, false);
            player.setHealth(10);
            player.invulnerableTime = 0;
            player.hurt(level.damageSources().onFire(), 4);
            // Only "below 10" is required here, because with the global status off the hit goes
            // through ordinary damage handling.
            check(player.getHealth() < 10, "global toggle disables healing");
            AwakenedArmorStatus.set(player, true);
            // The second toggle undoes the one at the start of this section, leaving the leggings
            // active for the effect checks.
            AwakenedArmorItem.toggle(legs);

            // Fire resistance and full-brightness light blocks.
            player.removeAllEffects();
            AwakenedLegs.update(player);
            var fire = player.getEffect(MobEffects.FIRE_RESISTANCE);
            // A fresh grant must be exactly 202 ticks long with amplifier 10.
            check(fire != null && fire.getDuration() == 202 && fire.getAmplifier() == 10,
                    "original fire resistance duration and amplifier");
            for (var position : AwakenedLegs.lights(player)) {
                check(level.getBlockState(position).is(ThaumicTinkererModern.NITOR_LIGHT.get())
                                && level.getBlockState(position).getLightEmission(level, position) == 15,
                        "awakened light emission");
            }

            // An existing effect keeps its amplifier; a short one is refreshed
            // and a long one is left as it is.
            player.removeAllEffects();
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 2));
            AwakenedLegs.update(player);
            // An existing 100-tick effect at amplifier 2 is extended to 202 but keeps amplifier 2
            // rather than being raised to 10.
            check(player.getEffect(MobEffects.FIRE_RESISTANCE).getAmplifier() == 2
                    && player.getEffect(MobEffects.FIRE_RESISTANCE).getDuration() == 202,
                    "short existing amplifier retained");
            player.removeAllEffects();
            // At 1000 ticks the effect already outlasts the 202 the leggings would grant, so
            // update must leave both duration and amplifier untouched.
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1_000, 12));
            AwakenedLegs.update(player);
            check(player.getEffect(MobEffects.FIRE_RESISTANCE).getDuration() == 1_000
                    && player.getEffect(MobEffects.FIRE_RESISTANCE).getAmplifier() == 12,
                    "long stronger effect preserved");

            // The leggings stay toggled off from here on: unlike healing, the effect grant does
            // depend on the individual toggle.
            AwakenedArmorItem.toggle(legs);
            player.removeAllEffects();
            AwakenedLegs.update(player);
            check(!player.hasEffect(MobEffects.FIRE_RESISTANCE), "disabled tick grants no effect");

            // Recipe uses the original twelve slots, exact golden-chest quirk,
            // a real generic potion, and the original research progression.
            var recipe = InfusionItemRecipes.all().stream()
                    .filter(candidate -> candidate.key().equals("ICHORCLOTH_LEGS_GEM"))
                    .findFirst()
                    .orElseThrow();
            // The component list is expected to hold 12 stacks, with a golden chestplate at index
            // 5 and a lava bucket at index 9.
            var pattern = recipe.componentStacks();
            check(pattern.size() == 12 && pattern.get(5).is(Items.GOLDEN_CHESTPLATE)
                            && pattern.get(9).is(Items.LAVA_BUCKET),
                    "original twelve components including chestplate quirk");
            // The third entry of KamiArmor.ITEMS is the central item, and match is given only the
            // recipe's own research key as completed.
            var vajra = new ItemStack(KamiArmor.ITEMS.get(2).get());
            check(InfusionItemRecipes.match(pattern, vajra, Set.of(recipe.research())) == recipe,
                    "native potion infusion accepted");
            // Swapping index 6 for a night vision potion must make match return null, so the
            // potion component is compared by its contents, not just by the item.
            pattern.set(6, PotionContents.createItemStack(Items.POTION, Potions.NIGHT_VISION));
            check(InfusionItemRecipes.match(pattern, vajra, Set.of(recipe.research())) == null,
                    "wrong potion rejected");
            ResearchItem research = ResearchCategories.getResearch(recipe.research());
            // The research entry must have 3 pages and sit at column 17, row 9.
            check(research.getPages().length == 3 && research.displayColumn == 17 && research.displayRow == 9,
                    "original research progression");
            System.out.println("TT AWAKENED LEGS AUDIT: ALL PASS (real fire pre-armor healing/toggles,fire resistance refresh,bright lights,original infusion/potion/research)");
        } finally {
            player.removeAllEffects();
            player.discard();
            // Blocks are restored after the player is discarded, so no further leggings update can
            // place lights over them.
            originalLights.forEach((position, state) -> level.setBlock(position, state, Block.UPDATE_CLIENTS));
        }
    }
}
