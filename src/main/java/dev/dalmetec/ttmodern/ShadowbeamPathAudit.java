/*
 * Checks the shadowbeam focus end to end and throws IllegalStateException at the first expectation
 * that fails, printing the pass line only when every check holds. It first tests ShadowbeamPath's
 * math: start vectors against seven stored fixtures, reflection, box intercepts and the sparkle
 * schedule. It then drives ShadowbeamTrace in the overworld against a temporary stone wall, a cow
 * and a recording fake player. Each world probe changes blocks, entities or the PvP setting and
 * undoes the change in a finally block, so each later probe starts from the restored state. A last
 * probe checks the focus item, its per-tick wand vis costs and its infusion recipe.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.FociWorld;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.aspects.Aspect;

final class ShadowbeamPathAudit {
    /**
     * A failure becomes an IllegalStateException with a shared prefix plus the label, which ends
     * run at that point.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT shadowbeam path: " + label);
    }

    static void run(MinecraftServer server) {
        // Each resource line holds whitespace-separated fields: yaw, pitch, then the expected
        // position x, y, z and velocity x, y, z. So c[2] through c[7] line up with actual[0]
        // through actual[5].
        try (InputStream stream = ShadowbeamPathAudit.class.getResourceAsStream(
                "/assets/ttmodern/audit/shadowbeam-start.tsv")) {
            if (stream == null) throw new IllegalStateException("missing original trajectory goldens");
            List<String> lines = new String(stream.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
            // String.lines does not yield an empty entry for a final line break, so exactly seven
            // fixture lines are required.
            check(lines.size() == 7, "seven original yaw/pitch fixtures");
            for (String line : lines) {
                String[] c = line.split("\\s+");
                // The origin and the 1.62F argument are the same for every line, so only yaw and
                // pitch vary between fixtures.
                var start = ShadowbeamPath.start(12.25D, 64D, -7.75D, 1.62F, Float.parseFloat(c[0]),
                        Float.parseFloat(c[1]));
                double[] actual = {start.position().x, start.position().y, start.position().z,
                        start.velocity().x, start.velocity().y, start.velocity().z};
                for (int i = 0; i < 6; i++) {
                    // Each of the six components must match its stored value to within 1e-12.
                    check(Math.abs(actual[i] - Double.parseDouble(c[i + 2])) < 1.0E-12D,
                            "original start yaw=" + c[0] + " pitch=" + c[1]
                                    + " component=" + i + " actual=" + actual[i]);
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }

        // All three components are nonzero, so every face normal has a component that can flip.
        Vec3 v = new Vec3(0.031D, -0.077D, 0.129D);
        // For each of the six faces, reflection must keep the squared speed, undo itself when
        // applied twice, and negate the component along the face normal. Together these mean only
        // the normal component changes.
        for (Direction side : Direction.values()) {
            Vec3 reflected = ShadowbeamPath.reflect(v, side);
            check(Math.abs(reflected.lengthSqr() - v.lengthSqr()) < 1.0E-15D, "reflection conserves speed " + side);
            check(ShadowbeamPath.reflect(reflected, side).distanceToSqr(v) < 1.0E-30D,
                    "two reflections restore direction " + side);
            Vec3 normal = new Vec3(side.getStepX(), side.getStepY(), side.getStepZ());
            check(Math.abs(reflected.dot(normal) + v.dot(normal)) < 1.0E-15D, "normal component changes sign " + side);
        }

        // Unit-box intercept cases. The segment from (-1,.5,.5) to (2,.5,.5) enters at x=0. A
        // segment starting inside the box reports its exit point at x=1. A segment lying wholly
        // inside yields empty.
        AABB box = new AABB(0D, 0D, 0D, 1D, 1D, 1D);
        check(ShadowbeamPath.intercept(box, new Vec3(-1D, .5D, .5D), new Vec3(2D, .5D, .5D))
                .orElseThrow().equals(new Vec3(0D, .5D, .5D)), "outside nearest entry");
        check(ShadowbeamPath.intercept(box, new Vec3(.5D, .5D, .5D), new Vec3(2D, .5D, .5D))
                .orElseThrow().equals(new Vec3(1D, .5D, .5D)), "inside uses exit plane unlike modern clip");
        check(ShadowbeamPath.intercept(box, new Vec3(.5D, .5D, .5D), new Vec3(.6D, .5D, .5D)).isEmpty(),
                "entirely inside is not an intersection");
        // A segment only 0.0002 long that straddles the x=0 face still yields empty.
        check(ShadowbeamPath.intercept(box, new Vec3(-.0001D, .5D, .5D), new Vec3(.0001D, .5D, .5D)).isEmpty(),
                "original squared float parallel threshold");
        // An endpoint lying exactly on the edge at x=0, y=1 counts as a hit. The same line raised
        // 0.00001 above the top face misses.
        check(ShadowbeamPath.intercept(box, new Vec3(-1D, 1D, .5D), new Vec3(0D, 1D, .5D))
                .orElseThrow().equals(new Vec3(0D, 1D, .5D)), "inclusive face edge and segment endpoint");
        check(ShadowbeamPath.intercept(box, new Vec3(-1D, 1.00001D, .5D), new Vec3(2D, 1.00001D, .5D)).isEmpty(),
                "outside face bounds refuses");
        // Of the step indices 0 through 299, exactly 297 must report a sparkle, matching the
        // 300-step loop in ShadowbeamTrace.
        check(IntStream.range(0, 300).filter(ShadowbeamPath::sparkle).count() == 297L,
                "synchronous original lifetime300/sparkles297");

        ServerLevel level = server.overworld();
        BlockPos wall = new BlockPos(5, 290, 6);
        BlockState old = level.getBlockState(wall);
        // The shooter is never added to the level. It only supplies the clip entity, the damage
        // attribution and the identity used for self-exclusion.
        FakePlayer shooter = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "ShadowbeamAudit"));
        shooter.setPos(5D, 290D, 0D);
        try {
            // Probe 1: native collision leaves the wall and reflects from velocity before advancing.
            level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
            var result = ShadowbeamTrace.run(level, shooter,
                    new ShadowbeamPath.Start(new Vec3(5.5D, 290.5D, 5D), new Vec3(0D, 0D, .15D)));
            check(result.blockHits() == 1 && result.entityHits() == 0, "one native stone collision, no entity");
            check(Math.abs(result.position().z - -38.2D) < 1.0E-10D
                            && result.velocity().equals(new Vec3(0D, 0D, -.15D)),
                    "reflect before advancing from old position and preserve speed over300 steps");
            // The trace only queries blocks, so the wall must still be stone afterwards.
            check(level.getBlockState(wall).is(Blocks.STONE), "collision leaves wall intact");
        } finally {
            // Puts back whatever block stood there, even when a check threw.
            level.setBlockAndUpdate(wall, old);
        }

        // Probe 2: blocks stop entity hits, and an entity does not stop the beam.
        Cow target = EntityType.COW.create(level);
        // The cow at z=7 stands inside the wall block's z range of 6 to 7. With the wall present,
        // the entity segment is cut at z=6, short of the cow's inflated box, and the beam then
        // reflects away.
        target.setPos(5.5D, 290D, 7D);
        target.setNoAi(true);
        target.setNoGravity(true);
        level.addFreshEntity(target);
        try {
            level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
            var start = new ShadowbeamPath.Start(new Vec3(5.5D, 290.5D, 5D), new Vec3(0D, 0D, .15D));
            var blocked = ShadowbeamTrace.run(level, shooter, start);
            // A fresh cow has 10 health, so 10 means no damage landed.
            check(blocked.entityHits() == 0 && target.getHealth() == 10F,
                    "wall truncates entity ray and prevents damage behind it");
            // With the wall gone the beam runs 300 × 0.15 = 45 blocks, from z=5 to z=50, at
            // unchanged velocity. It crosses the cow on several steps, but only the first 8 damage
            // takes effect, leaving 2 health.
            level.setBlockAndUpdate(wall, Blocks.AIR.defaultBlockState());
            var hit = ShadowbeamTrace.run(level, shooter, start);
            check(hit.entityHits() > 0 && target.getHealth() == 2F, "native player damage8, remaining synchronous hits respect hurt immunity: hits=" + hit.entityHits() + " health=" + target.getHealth());
            check(Math.abs(hit.position().z - 50D) < 1.0E-10D && hit.velocity().equals(start.velocity()),
                    "entity impact neither stops nor reflects beam");
        } finally {
            target.discard();
            level.setBlockAndUpdate(wall, old);
        }

        // Probe 3: exact PvP gate and self-exclusion after four update ticks.
        RecordingPlayer victim = new RecordingPlayer(level);
        // The victim is added as a real player so the level's entity query finds it. Its
        // overridden hurt only records each call.
        victim.setPos(5.5D, 290D, 7D);
        level.addNewPlayer(victim);
        boolean oldPvp = server.isPvpAllowed();
        try {
            var start = new ShadowbeamPath.Start(new Vec3(5.5D, 290.5D, 5D), new Vec3(0D, 0D, .15D));
            // With PvP off the trace still counts the player as an entity hit, but hurt is never
            // called.
            server.setPvpAllowed(false);
            var denied = ShadowbeamTrace.run(level, shooter, start);
            check(denied.entityHits() > 0 && victim.attempts == 0,
                    "native entity query sees player but disabled PvP prevents damage dispatch");
            server.setPvpAllowed(true);
            ShadowbeamTrace.run(level, shooter, start);
            check(victim.attempts > 0 && victim.amount == 8F && victim.attacker == shooter,
                    "enabled PvP dispatches original8 player-attributed damage");
            victim.attempts = 0;
            // Here the victim is the shooter. The beam reaches it only after the first four steps,
            // so it counts as an entity hit, yet hurt is skipped because target equals shooter.
            var ownerHit = ShadowbeamTrace.run(level, victim,
                    new ShadowbeamPath.Start(new Vec3(5.5D, 290.5D, 5D), new Vec3(0D, 0D, .15D)));
            check(ownerHit.entityHits() > 0 && victim.attempts == 0,
                    "owner can obstruct after first four updates but never receives own damage");
        } finally {
            // Restores the PvP setting and removes the victim even when a check threw.
            server.setPvpAllowed(oldPvp);
            level.removePlayerImmediately(victim, Entity.RemovalReason.DISCARDED);
        }

        // Probe 4: registry specs and centivis wand hooks match the original focus.
        ShadowbeamFocus focus = ShadowbeamFocus.ITEM.get();
        ItemStack focusStack = new ItemStack(focus);
        check(focusStack.getRarity() == Rarity.EPIC && focus.isVisCostPerTick(focusStack)
                && focus.getFocusColor(focusStack) == 4915283
                && focus.getPossibleUpgradesByRank(focusStack, 1).length == 0,
                "original focus rarity,color,per-tick and no upgrades");
        ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        FociContent.setFocus(wand, focusStack);
        // Every primal is loaded first so the cost check can compare values read before and after
        // one tick.
        for (Aspect aspect : Aspect.getPrimalAspects()) WandData.add(wand, aspect, 10, true);
        int order = WandData.get(wand, Aspect.ORDER);
        int entropy = WandData.get(wand, Aspect.ENTROPY);
        int air = WandData.get(wand, Aspect.AIR);
        focus.onUsingFocusTick(wand, shooter, 100);
        // One use tick must remove 25 ORDER, 25 ENTROPY and 15 AIR, as read back through
        // WandData.get.
        check(order - WandData.get(wand, Aspect.ORDER) == 25
                        && entropy - WandData.get(wand, Aspect.ENTROPY) == 25
                        && air - WandData.get(wand, Aspect.AIR) == 15,
                "original per-tick centivis costs25/25/15");
        // A fresh wand with no stored vis must come out of a use tick identical to a copy taken
        // beforehand.
        ItemStack empty = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        ItemStack before = empty.copy();
        focus.onUsingFocusTick(empty, shooter, 99);
        check(ItemStack.matches(empty, before), "insufficient vis leaves wand unchanged");

        // The recipe is looked up by key, and orElseThrow fails the audit if it is missing. Its
        // components are then checked by position: index 1 arrow, index 3 excavation focus, index
        // 4 deflect focus.
        InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("FOCUS_SHADOWBEAM")).findFirst().orElseThrow();
        check(recipe.componentStacks().size() == 6
                        && recipe.componentStacks().get(1).is(Items.ARROW)
                        && recipe.componentStacks().get(3).is(FociWorld.EXCAVATION.get())
                        && recipe.componentStacks().get(4).is(ThaumicTinkererModern.FOCUS_DEFLECT.get()),
                "original six infusion components");
        // Reached only when every check above has passed.
        System.out.println("TT SHADOWBEAM PATH AUDIT: ALL PASS (original runtime goldens seven angles,position and velocity,float precision,six reflection normals,speed conservation,legacy box entry/exit/inside/parallel/edge,native wall bounce and conservation,blocked target/native8damage/piercing,PvP dispatch and owner exclusion,focus cost/rarity/recipe,300 steps/297 sparkles)");
    }

    /**
     * A fake player whose hurt records the number of calls, the last amount and the attacking
     * entity, then returns false without applying damage. This lets probe 3 see whether
     * ShadowbeamTrace dispatched damage at all.
     */
    private static final class RecordingPlayer extends FakePlayer {
        int attempts;
        float amount;
        Entity attacker;

        RecordingPlayer(ServerLevel level) {
            super(level, new GameProfile(UUID.randomUUID(), "ShadowbeamVictim"));
        }

        @Override
        public boolean hurt(DamageSource source, float damage) {
            attempts++;
            amount = damage;
            attacker = source.getEntity();
            return false;
        }
    }
}
