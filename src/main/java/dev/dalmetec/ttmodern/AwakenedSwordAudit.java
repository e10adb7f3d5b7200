/*
 * Exercises the awakened sword and the soul-heart reserve on a server through real Player.attack
 * and hurt calls, and check throws an IllegalStateException at the first wrong result. run builds
 * a damageable fake player holding the sword and four mobs with 100 health. It then moves the
 * sword through its modes with AdvancedToolModes.change, resetting damage cooldowns between hits
 * so each attack lands. After the attacks it checks soul points, the reserve cap, damage
 * absorption and persistence, then the infusion recipe and its matcher. The finally block discards
 * the mobs and zeroes the player's soul points whether or not a check fails.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;

final class AwakenedSwordAudit {
    static void check(boolean passed, String message) {
        if (!passed) throw new IllegalStateException("TT awakened sword: " + message);
    }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        // Fake player that is allowed to take damage
        class AuditPlayer extends FakePlayer {
            AuditPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }
            /**
             * Returning false for every source means the later hurt calls are gated only by
             * invulnerableTime and the soul reserve.
             */
            @Override public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) {
                return false;
            }
        }
        var player = new AuditPlayer(level, new GameProfile(UUID.randomUUID(), "SwordAudit"));
        try {
            // Zeroes the protection counter a fresh ServerPlayer carries, so the first hurt call
            // is not ignored; a lookup failure becomes an IllegalStateException before any mob
            // spawns.
            Field spawnProtection = net.minecraft.server.level.ServerPlayer.class.getDeclaredField("spawnInvulnerableTime");
            spawnProtection.setAccessible(true);
            spawnProtection.setInt(player, 0);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        player.setGameMode(GameType.SURVIVAL);
        player.setPos(5, 290, 5);
        var stack = new ItemStack(AwakenedSword.ITEM.get());
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        Cow center = new Cow(EntityType.COW, level);
        Cow near = new Cow(EntityType.COW, level);
        Cow far = new Cow(EntityType.COW, level);
        Pig pig = new Pig(EntityType.PIG, level);
        var entities = java.util.List.of(center, near, far, pig);
        // Along x the player is at 5, center at 6, near at 7 (one block from center) and far at 10
        // (four from center). The pig is at x 7 but z 6 and is a different type, so area mode
        // should reach near only.
        center.setPos(6, 290, 5); near.setPos(7, 290, 5); far.setPos(10, 290, 5); pig.setPos(7, 290, 6);
        for (var entity : entities) {
            // A maximum of 100 lets every hit leave measurable damage without killing, which keeps
            // the "< 100" comparisons meaningful.
            entity.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
            entity.setHealth(100);
            level.addFreshEntity(entity);
        }
        try {
            // Default mode: only the struck cow may lose health.
            player.attack(center);
            check(center.getHealth() < 100 && near.getHealth() == 100 && pig.getHealth() == 100,
                    "single native Player.attack only selected target");
            // Resetting health, hurtTime and invulnerableTime undoes the previous hit's cooldown;
            // without it the next attack on center could be ignored.
            for (var entity : entities) {
                entity.setHealth(100);
                entity.hurtTime = 0;
                entity.invulnerableTime = 0;
            }
            // The first change selects area mode. center and near must be hurt, far and pig
            // untouched, and the call returning at all shows that spreading hits stop.
            AdvancedToolModes.change(stack);
            player.attack(center);
            check(center.getHealth() < 100 && near.getHealth() < 100 && far.getHealth() == 100
                    && pig.getHealth() == 100, "native area attack same class/range and finite recursion");

            // The second change reaches soul mode; only center's cooldown is reset because only
            // center is attacked next.
            AdvancedToolModes.change(stack);
            center.hurtTime = 0;
            center.invulnerableTime = 0;
            player.attack(center);
            check(SoulHearts.get(player) == 1, "native soul mode gains exactly one point");
            // The struck target must carry resistance lasting one tick at amplifier 1, which is
            // level II.
            var resistance = center.getEffect(MobEffects.DAMAGE_RESISTANCE);
            check(resistance != null && resistance.getDuration() == 1 && resistance.getAmplifier() == 1,
                    "original target resistance II one tick");
            // center still has hurtTime from the previous attack, so this hit must not add a
            // second point.
            player.attack(center);
            check(SoulHearts.get(player) == 1, "hurtTime blocks repeated soul harvest");
            // One point plus 30 adds would be 31; the reserve must be clamped at 20.
            for (int i = 0; i < 30; i++) SoulHearts.add(player);
            check(SoulHearts.get(player) == 20, "twenty point cap");

            player.setHealth(20);
            player.invulnerableTime = 0;
            // With full health and 20 points, 4 damage should come entirely from the reserve: 20 -
            // 4 = 16 points, with health left at 20.
            player.hurt(level.damageSources().generic(), 4);
            check(player.getHealth() == 20 && SoulHearts.get(player) == 16,
                    "actual damage uses separate soul reserve before health (health=" +
                            player.getHealth() + ",soul=" + SoulHearts.get(player) + ")");
            // invulnerableTime is not reset here, so the previous hit's cooldown rejects this one
            // and no points may be spent.
            player.hurt(level.damageSources().generic(), 4);
            check(SoulHearts.get(player) == 16, "cooldown rejected hit consumes no soul points");
            SoulHearts.set(player, 2);
            player.invulnerableTime = 0;
            // 5 damage against 2 points: 2 are absorbed and the remaining 3 reach health, giving
            // 20 - 3 = 17.
            player.hurt(level.damageSources().generic(), 5);
            check(SoulHearts.get(player) == 0 && player.getHealth() == 17, "overflow reaches ordinary health");

            SoulHearts.set(player, 3);
            // Copying persistent data into a new fake player and reading 3 back shows the count
            // lives inside that data.
            var saved = player.getPersistentData().copy();
            var restored = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "SoulSavedAudit"));
            restored.getPersistentData().merge(saved);
            check(SoulHearts.get(restored) == 3, "persistent original compound/key");

            // orElseThrow raises NoSuchElementException rather than going through check if no
            // recipe has this key.
            var recipe = InfusionItemRecipes.all().stream()
                    .filter(r -> r.key().equals("ICHOR_SWORD_GEM")).findFirst().orElseThrow();
            // Indices 2, 3 and 4 are fixed positions in the component list, so reordering that
            // list fails this check.
            check(recipe.componentStacks().size() == 12
                            && recipe.componentStacks().get(2).is(FocusResearch.item("elemental_sword"))
                            && recipe.componentStacks().get(3).is(FocusResearch.item("focus_frost"))
                            && recipe.componentStacks().get(4).is(Items.CACTUS)
                            && recipe.aspects().getAmount(Aspect.HUNGER) == 64
                            && recipe.aspects().getAmount(Aspect.AIR) == 50,
                    "original infusion components/aspects");
            // Given the recipe's own components, the Kami sword as centre item and only this key
            // unlocked, the matcher must return this exact instance; == is reference equality.
            check(InfusionItemRecipes.match(recipe.componentStacks(), new ItemStack(KamiTools.SWORD.get()),
                            java.util.Set.of("ICHOR_SWORD_GEM")) == recipe, "native infusion matcher");
            System.out.println("TT AWAKENED SWORD AUDIT: ALL PASS " +
                    "(real attacks/same class/range/recursion/soul reserve/cap/hurtTime/resistance/damage/overflow/persistence/infusion)");
        } finally {
            // Runs even after a failed check, so the test mobs do not stay in the overworld.
            entities.forEach(net.minecraft.world.entity.Entity::discard);
            SoulHearts.set(player, 0);
        }
    }
}
