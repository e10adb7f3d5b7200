/*
 * Runs a self-check of the pounce and shockwave enchantments in a live server level, using the
 * level's fake player floated at y 290 over a block cleared to air, with three cows placed around
 * it. For each rank from 1 to 5 it equips freshly enchanted diamond leggings and boots. It then
 * deals real player-attack damage to one cow while airborne, grounded and empty-handed, and posts
 * fall events at three distances, comparing each cow's health to the expected formula. The first
 * failed check throws, and the finally block still removes the cows and resets the fake player.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

final class FallCombatAudit {
    /**
     * Throws with the failing label, so the audit stops at the first mismatch instead of
     * collecting results.
     */
    private static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT fall combat: " + label); }

    static void run(ServerLevel level) {
        Registry<Enchantment> reg = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> pounce = reg.getHolderOrThrow(FallCombatEnchantments.POUNCE);
        Holder.Reference<Enchantment> shock = reg.getHolderOrThrow(FallCombatEnchantments.SHOCKWAVE);
        FakePlayer p = FakePlayerFactory.getMinecraft(level);
        p.getInventory().clearContent(); p.setPos(0, 290, 0);
        BlockPos floor = p.blockPosition().below(); level.setBlockAndUpdate(floor, Blocks.AIR.defaultBlockState());
        // Both enchantments must top out at rank 5, which matches the rank loop below.
        check(pounce.value().getMaxLevel() == 5 && shock.value().getMaxLevel() == 5, "max ranks");
        check(!Enchantment.areCompatible(shock, reg.getHolderOrThrow(Enchantments.FEATHER_FALLING))
                && !Enchantment.areCompatible(shock, reg.getHolderOrThrow(MovementEnchantments.SLOW_FALL)), "shockwave exclusions");
        // near is 1 block east of the player and corner is 9 blocks out on x, y and z, just inside
        // the 10-block cube. outside is 11 blocks east, beyond it.
        Cow near = EntityType.COW.create(level), corner = EntityType.COW.create(level), outside = EntityType.COW.create(level);
        near.setPos(1, 290, 0); corner.setPos(9, 299, 9); outside.setPos(11, 290, 0);
        // The cows have AI turned off before being added to the level.
        for (Cow c : List.of(near, corner, outside)) { c.setNoAi(true); level.addFreshEntity(c); }
        try {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        for (int rank = 1; rank <= 5; rank++) {
            ItemStack legs = new ItemStack(Items.DIAMOND_LEGGINGS); legs.enchant(pounce, rank); p.setItemSlot(EquipmentSlot.LEGS, legs);
            // Resetting invulnerableTime lets each hurt call land in full instead of being reduced
            // by the damage cooldown from the previous hit.
            near.setHealth(10); near.invulnerableTime = 0;
            near.hurt(level.damageSources().playerAttack(p), 2);
            // Expected health is 10 minus base 2 times (1 + 0.25 × rank); at rank 2 that is 2 ×
            // 1.5 = 3, leaving 7.
            check(Math.abs(near.getHealth() - (10 - (float) (2 * (1 + 0.25 * rank)))) < 0.00001, "airborne native hit rank" + rank);
            // With stone under the player the bonus must not apply, so a 2-point hit leaves
            // exactly 8.
            level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState()); near.setHealth(10); near.invulnerableTime = 0;
            near.hurt(level.damageSources().playerAttack(p), 2); check(near.getHealth() == 8f, "solid floor suppresses pounce");
            // The floor is cleared again so only the empty main hand can explain a missing bonus.
            level.setBlockAndUpdate(floor, Blocks.AIR.defaultBlockState()); p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY); near.setHealth(10); near.invulnerableTime = 0;
            near.hurt(level.damageSources().playerAttack(p), 2); check(near.getHealth() == 8f, "empty hand suppresses original pounce");
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
            ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS); boots.enchant(shock, rank); p.setItemSlot(EquipmentSlot.FEET, boots);
            for (float dist : new float[]{3.0f, 3.1f, 6.0f}) {
                // Every cow is reset to 10 health and no cooldown, so each distance is judged on
                // its own.
                for (Cow c : List.of(near, corner, outside)) { c.setHealth(10); c.invulnerableTime = 0; }
                float self = p.getHealth(); LivingFallEvent ev = new LivingFallEvent(p, dist, 1f); NeoForge.EVENT_BUS.post(ev);
                // The threshold is strict: at 3.0 nothing is expected, at rank 1 and 3.1 the loss
                // is 0.31, and at rank 5 and 6.0 it is 3.
                float expected = dist > 3 ? 0.1f * rank * dist : 0;
                check(Math.abs(near.getHealth() - (10 - expected)) < 0.00001 && Math.abs(corner.getHealth() - (10 - expected)) < 0.00001,
                        "cube damage and strict threshold rank" + rank + " distance" + dist);
                // The shockwave must spare the cow beyond the cube and the falling player, and
                // leave the event's distance and multiplier untouched.
                check(outside.getHealth() == 10f && p.getHealth() == self && ev.getDistance() == dist && ev.getDamageMultiplier() == 1f,
                        "outside/self/fall event preserved");
            }
        }
        } finally {
            // The fake player is parked at y 200 with an empty inventory.
            for (Cow c : List.of(near, corner, outside)) c.discard(); p.getInventory().clearContent(); p.setPos(0, 200, 0);
        }
        System.out.println("TT FALL COMBAT AUDIT: ALL PASS (all ranks, real airborne/grounded/empty-hand hits, fall threshold, cube corners/outside, self health, compatibility)");
    }
}
