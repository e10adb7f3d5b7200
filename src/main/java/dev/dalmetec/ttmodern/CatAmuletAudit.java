/*
 * Server-side self-check for the cat amulet: it spawns two creepers and a zombie around a fake
 * player and runs one worn tick of the amulet. It then asserts how the nearby mobs' goal selectors
 * changed, that an out-of-range creeper did not change, and that the item's bauble slot, stack
 * size and infusion recipe match. Each failed assertion throws through check, and the finally
 * block removes the spawned mobs either way.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.ttmodern.mixin.CatAvoidGoalAccessor;
import dev.dalmetec.ttmodern.mixin.CatMobAccessor;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class CatAmuletAudit {
    /**
     * Throws IllegalStateException with a prefixed message when ok is false, so the first failing
     * assertion aborts run and every later check is skipped.
     */
    static void check(boolean ok, String message) {
        if (!ok) throw new IllegalStateException("TT cat amulet: " + message);
    }

    static void run(MinecraftServer server) {
        var level = server.overworld();
        // The fake player is positioned but not added to the level here; it only serves as the
        // amulet's wearer and as the creepers' target.
        var player = new net.neoforged.neoforge.common.util.FakePlayer(
                level,
                new com.mojang.authlib.GameProfile(UUID.randomUUID(), "CatAmuletAudit"));
        player.setPos(5.0D, 290.0D, 5.0D);
        var near = EntityType.CREEPER.create(level);
        var far = EntityType.CREEPER.create(level);
        var zombie = EntityType.ZOMBIE.create(level);
        try {
            // Distances from the player along x: near is 2 blocks away, zombie 3 blocks, far 20
            // blocks, all at the same height, so only far should fall outside the amulet's reach.
            near.setPos(7.0D, 290.0D, 5.0D);
            far.setPos(25.0D, 290.0D, 5.0D);
            zombie.setPos(8.0D, 290.0D, 5.0D);
            level.addFreshEntity(near);
            level.addFreshEntity(far);
            level.addFreshEntity(zombie);
            // Gives the near creeper a live target so that the later check can show the worn tick
            // clears it.
            near.setTarget(player);
            var access = (CatMobAccessor) near;
            // Baseline: before the amulet acts, the creeper must hold a player-targeting goal,
            // otherwise the later noneMatch would pass trivially.
            check(access.ttinkerer$targets().getAvailableGoals().stream().anyMatch(g ->
                    g.getGoal() instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == Player.class),
                    "native creeper initially targets players");
            var stack = new ItemStack(CatAmulet.ITEM.get());
            // Called directly once instead of equipping the stack; every check below depends on
            // the effect of this single tick.
            CatAmulet.ITEM.get().onWornTick(stack, player);
            check(near.getTarget() == null, "actual creeper target cleared");
            check(access.ttinkerer$goals().getAvailableGoals().stream().anyMatch(g ->
                    g.getGoal() instanceof CatAvoidGoalAccessor avoid && avoid.ttinkerer$avoidClass() == Player.class),
                    "native cat/ocelot avoidance becomes player avoidance");
            check(access.ttinkerer$targets().getAvailableGoals().stream().noneMatch(g ->
                    g.getGoal() instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == Player.class),
                    "player target goals permanently redirected");
            // Goals whose target type was switched to EndCrystal are polled 40 times with no
            // crystals placed; each canUse must return false, and any exception it throws
            // propagates out of run.
            for (var goal : access.ttinkerer$targets().getAvailableGoals()) {
                if (goal.getGoal() instanceof CatAmulet.TargetGoal target
                        && target.ttinkerer$targetType() == EndCrystal.class) {
                    for (int i = 0; i < 40; i++) {
                        check(!goal.getGoal().canUse(),
                                "legacy empty crystal target search never crashes or attacks player");
                    }
                }
            }
            // The creeper 20 blocks away must keep its player-targeting goal, showing the amulet's
            // effect is bounded by distance.
            check(((CatMobAccessor) far).ttinkerer$targets().getAvailableGoals().stream().anyMatch(g ->
                    g.getGoal() instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == Player.class),
                    "out of range creeper unchanged");
            // The zombie, 3 blocks away, must also lose any player-targeting goal, so the change
            // is not limited to creepers.
            check(((CatMobAccessor) zombie).ttinkerer$targets().getAvailableGoals().stream().noneMatch(g ->
                    g.getGoal() instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == Player.class),
                    "all nearby mobs receive original target-class change");
            check(CatAmulet.ITEM.get().getBaubleType(stack) == BaubleType.AMULET
                    && stack.getMaxStackSize() == 1,
                    "native amulet slot and stack limit");
            // orElseThrow fails the audit with NoSuchElementException if no CAT_AMULET recipe is
            // registered.
            var recipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("CAT_AMULET"))
                    .findFirst().orElseThrow();
            // Only component positions 3 to 5 are inspected; the first three entries are not
            // checked.
            check(recipe.componentStacks().size() == 6
                            && recipe.componentStacks().get(3).is(Items.COCOA_BEANS)
                            && recipe.componentStacks().get(4).is(Items.JUNGLE_LEAVES)
                            && recipe.componentStacks().get(5).is(Items.COD),
                    "original recipe metadata translated to modern items");
            System.out.println("TT CAT AMULET AUDIT: ALL PASS "
                    + "(native creeper/general mob goal mutation,player avoidance,"
                    + "empty crystal target compatibility,out of range unchanged,amulet,recipe)");
        } finally {
            // Runs whether or not a check throws, so the spawned mobs are removed from the
            // overworld in both cases.
            near.discard(); far.discard(); zombie.discard();
        }
    }
}
