/*
 * Server test of the sword blocking behaviour on both swords, using a fake player made vulnerable
 * by an override and a reflective reset of spawn invulnerability. For each sword, it checks the
 * block animation and 72000-tick duration, and that use starts without the vanilla blocking state.
 * It checks that an 8-damage cow attack from either side of the player leaves 15.5 health and that
 * a 2-point soul reserve is consumed first. It also checks that fall damage and attacks after
 * release take the full 8 and that the sword takes no durability damage. A last check covers
 * shift-use changing the awakened sword's mode without starting use. Difficulty is forced to
 * NORMAL and restored in `finally`.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

final class IchorSwordBlockingAudit {
    static void check(boolean value, String label) {
        if (!value) throw new IllegalStateException("TT sword block: " + label);
    }

    static void run(MinecraftServer server) {
        var oldDifficulty = server.getWorldData().getDifficulty();
        // At NORMAL, vanilla does not scale mob-attack damage against players, so the 8 passed to
        // `hurt` reaches the reduction unchanged.
        server.setDifficulty(Difficulty.NORMAL, true);
        try {
            var level = server.overworld();
            var player = new net.neoforged.neoforge.common.util.FakePlayer(level,
                    new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "SwordBlockAudit")) {
                @Override
                public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) { return false; }
            };
            try {
                // Without zeroing spawn invulnerability, the first `hurt` calls could be rejected
                // and every health check would fail.
                var invulnerability = ServerPlayer.class.getDeclaredField("spawnInvulnerableTime");
                invulnerability.setAccessible(true);
                invulnerability.setInt(player, 0);
            } catch (ReflectiveOperationException exception) { throw new IllegalStateException(exception); }
            player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
            player.getAbilities().invulnerable = false;
            player.setPos(4, 290, 4);
            // The cow is never added to the level; it serves only as the attacker and its
            // position.
            var cow = EntityType.COW.create(level);
            for (var sword : java.util.List.of(KamiTools.SWORD.get(), AwakenedSword.ITEM.get())) {
                var stack = new ItemStack(sword);
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                player.setShiftKeyDown(false);
                check(sword.getUseAnimation(stack) == UseAnim.BLOCK && sword.getUseDuration(stack, player) == 72000,
                        "original animation/duration");
                for (int side : new int[] {-1, 1}) {
                    SoulHearts.set(player, 0);
                    player.setHealth(20);
                    player.invulnerableTime = 0;
                    // The cow sits two blocks along z on one side and then the other, so the
                    // reduction is checked from both directions.
                    cow.setPos(4, 290, 4 + side * 2);
                    sword.use(level, player, InteractionHand.MAIN_HAND);
                    check(player.isUsingItem() && !player.isBlocking(), "instant legacy use without modern shield ability");
                    // Health 20 → 15.5 means the 8 damage was cut to 4.5; `hurt` must also report
                    // that damage applied.
                    check(player.hurt(player.damageSources().mobAttack(cow), 8) && player.getHealth() == 15.5F,
                            "eight damage becomes4.5 from either direction,health=" + player.getHealth());
                }
                SoulHearts.set(player, 2);
                player.setHealth(20);
                player.invulnerableTime = 0;
                // The sword is still in use here; health 20 → 16.5 (3.5 taken) together with a
                // zero reserve shows the soul hearts were spent.
                player.hurt(player.damageSources().mobAttack(cow), 8);
                check(SoulHearts.get(player) == 0 && player.getHealth() == 16.5F,
                        "soul reserve consumed before sword reduction");
                SoulHearts.set(player, 0);
                player.setHealth(20);
                player.invulnerableTime = 0;
                // Fall damage still takes the full 8 (20 → 12) while blocking.
                player.hurt(player.damageSources().fall(), 8);
                check(player.getHealth() == 12, "armor bypass is unblockable");
                player.stopUsingItem();
                player.setHealth(20);
                player.invulnerableTime = 0;
                player.hurt(player.damageSources().mobAttack(cow), 8);
                // The damage value stays 0 after all the hits taken while the sword was in use.
                check(player.getHealth() == 12 && stack.getDamageValue() == 0,
                        "release restores full damage and unbreakable sword unchanged");
            }
            var awakened = new ItemStack(AwakenedSword.ITEM.get());
            player.setItemInHand(InteractionHand.MAIN_HAND, awakened);
            player.setShiftKeyDown(true);
            AwakenedSword.ITEM.get().use(level, player, InteractionHand.MAIN_HAND);
            // Mode 1 after one shift-use, with no item in use, shows the mode switch replaced the
            // block.
            check(!player.isUsingItem() && AdvancedToolModes.get(awakened) == 1,
                    "shift still changes awakened mode without blocking");
            System.out.println("TT SWORD BLOCKING AUDIT: ALL PASS (both swords,native instant use,front/back4.5damage,soul-before-block order,unblockable bypass,release,unbreakable,awakened shift mode)");
        } finally { server.setDifficulty(oldDifficulty, true); }
    }
}
