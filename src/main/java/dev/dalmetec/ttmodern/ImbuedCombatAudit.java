/*
 * Server test of the imbued air and fire hit effects. It first checks that `fireSphere` with a
 * fixed seed yields 30 points 2.5 from the given centre raised by 1 on y. Then a fake player hits
 * a cow: without effects nothing is tracked, while with AIR and FIRE active one hit records both
 * flags. Successive `tickHits` calls check the air velocity bounds, the 120 fire ticks and the
 * 5-tick cadence. They also check that the entries last to exactly 20 and 6000 ticks after the hit
 * even once the effects are removed. Cleanup removes effects, discards the cow and ticks once
 * more.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;

final class ImbuedCombatAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT imbued combat: " + label);
    }

    static void run(ServerLevel level) {
        var sphere = ImbuedPotionEffects.fireSphere(net.minecraft.util.RandomSource.create(42L), 10, 20, 30);
        check(sphere.size() == 30, "thirty original wisps");
        for (var point : sphere) check(Math.abs(point.distanceTo(new net.minecraft.world.phys.Vec3(10, 21, 30)) - 2.5)
                < 1.0e-10, "original spherical radius and center offset");
        var player = net.neoforged.neoforge.common.util.FakePlayerFactory.getMinecraft(level);
        player.removeAllEffects();
        var target = EntityType.COW.create(level);
        // Without AI the cow does not move itself, so the velocity read later comes only from
        // `tickHits`.
        target.setNoAi(true);
        target.setPos(24, 290, 24);
        level.addFreshEntity(target);
        try {
            target.hurt(level.damageSources().playerAttack(player), 1);
            check(!ImbuedPotionEffects.tracked(target, false) && !ImbuedPotionEffects.tracked(target, true),
                    "plain attacker no tracking");
            player.addEffect(new MobEffectInstance(InfusedPotions.AIR, 3600));
            player.addEffect(new MobEffectInstance(InfusedPotions.FIRE, 3600));
            target.invulnerableTime = 0;
            check(target.hurt(level.damageSources().playerAttack(player), 1), "native player damage");
            check(ImbuedPotionEffects.tracked(target, false) && ImbuedPotionEffects.tracked(target, true),
                    "native event records both imbued attacks");
            long start = level.getGameTime();
            // Rounds up to the next multiple of 5, e.g. start 123 gives phase 2 (tick 125) and
            // start 120 gives 0, so the first call lands on a cadence tick.
            long phase = (5 - start % 5) % 5;
            target.setDeltaMovement(0, 0, 0);
            ImbuedPotionEffects.tickHits(level, start + phase);
            var motion = target.getDeltaMovement();
            check(motion.x >= -0.5 && motion.x < 0.5 && motion.y >= 0 && motion.y < 1 && motion.z >= -0.5 && motion.z < 0.5
                    && motion.lengthSqr() > 0, "air original random velocity bounds");
            // 120 ticks is six seconds at 20 ticks per second.
            check(target.getRemainingFireTicks() == 120, "fire six seconds");
            target.setRemainingFireTicks(0);
            var stable = target.getDeltaMovement();
            ImbuedPotionEffects.tickHits(level, start + phase + 1);
            // `start + phase + 1` is never a multiple of 5, so neither fire nor velocity may
            // change on that call.
            check(target.getRemainingFireTicks() == 0 && target.getDeltaMovement().equals(stable), "five-tick cadence");
            player.removeAllEffects();
            ImbuedPotionEffects.tickHits(level, start + 20);
            // Tracking is timed from the hit, not from the effects: the `false` entry is still
            // present at +20 and gone at +21.
            check(ImbuedPotionEffects.tracked(target, false), "air survives exact twenty boundary after dose removed");
            ImbuedPotionEffects.tickHits(level, start + 21);
            check(!ImbuedPotionEffects.tracked(target, false) && ImbuedPotionEffects.tracked(target, true),
                    "air expires strictly after twenty while fire persists");
            ImbuedPotionEffects.tickHits(level, start + 6000);
            check(ImbuedPotionEffects.tracked(target, true), "original fire duration six thousand not six hundred");
            ImbuedPotionEffects.tickHits(level, start + 6001);
            check(!ImbuedPotionEffects.tracked(target, true), "fire strict expiration");
            player.addEffect(new MobEffectInstance(InfusedPotions.AIR, 3600));
            target.invulnerableTime = 0;
            target.hurt(level.damageSources().playerAttack(player), 1);
            target.discard();
            // This time is earlier than the previous calls, so the entry must be cleared because
            // the cow was removed, not because it expired.
            ImbuedPotionEffects.tickHits(level, start);
            check(!ImbuedPotionEffects.tracked(target, false), "removed targets cleaned immediately");
            System.out.println("TT IMBUED COMBAT AUDIT: ALL PASS (native attack event,air velocity/fire duration,five tick cadence,dose-independent timers,strict20/6000expiry,removed cleanup)");
        } finally {
            player.removeAllEffects();
            target.discard();
            // One more tick drops entries for the discarded cow so tracking does not carry over to
            // later tests.
            ImbuedPotionEffects.tickHits(level, level.getGameTime());
        }
    }
}
