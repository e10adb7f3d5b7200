/*
 * Applies the infused potion effects on the server. When a player with the earth effect damages a
 * living entity, a forcefield wall goes up between them at once; air and fire instead record the
 * target and hit time, and each server level's post-tick pulses those targets every fifth game
 * tick with a random knock or with fire, until the record expires or the target is gone. A player
 * post-tick turns lava near a player with the water effect into obsidian.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "ttinkerer")
public final class ImbuedPotionEffects {
    private record Hit(ServerLevel level, long time) {}

    /**
     * Weak keys let entries vanish once an entity is otherwise unreachable; both maps span all
     * levels, so each record carries its level, and a new hit replaces the old one.
     */
    private static final Map<LivingEntity, Hit> AIR_HITS = new WeakHashMap<>();
    private static final Map<LivingEntity, Hit> FIRE_HITS = new WeakHashMap<>();

    @SubscribeEvent
    public static void incoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)
                || !(event.getSource().getEntity() instanceof Player player)) return;
        LivingEntity target = event.getEntity();
        if (player.hasEffect(InfusedPotions.EARTH)) earth(player, target);
        if (player.hasEffect(InfusedPotions.AIR)) AIR_HITS.put(target, new Hit(level, level.getGameTime()));
        if (player.hasEffect(InfusedPotions.FIRE)) FIRE_HITS.put(target, new Hit(level, level.getGameTime()));
    }

    @SubscribeEvent
    public static void levelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) tickHits(level, level.getGameTime());
    }

    static boolean tracked(LivingEntity entity, boolean fire) {
        return (fire ? FIRE_HITS : AIR_HITS).containsKey(entity);
    }

    static void tickHits(ServerLevel level, long now) {
        applyHits(AIR_HITS, level, now, false);
        applyHits(FIRE_HITS, level, now, true);
    }

    private static void applyHits(Map<LivingEntity, Hit> hits, ServerLevel level, long now, boolean fire) {
        Iterator<Map.Entry<LivingEntity, Hit>> iterator = hits.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            LivingEntity target = entry.getKey();
            Hit hit = entry.getValue();
            // Gone or dimension-changed targets are dropped by whichever level ticks first; other
            // levels' entries are then skipped.
            if (target.isRemoved() || !target.isAlive() || target.level() != hit.level()) {
                iterator.remove();
                continue;
            }
            if (hit.level() != level) continue;
            if (now % 5L == 0L) {
                if (fire) {
                    target.igniteForSeconds(6.0F);
                    for (var point : fireSphere(level.random, target.getX(), target.getY(), target.getZ())) {
                        PacketDistributor.sendToPlayersNear(level, null, target.getX(), target.getY(),
                                target.getZ(), 64.0, new InfusionContent.FxPayload(
                                        171, point.x, point.y, point.z, 0.0, 0.0, 0.0, 0));
                    }
                } else {
                    RandomSource random = level.random;
                    // Horizontal parts in [-0.5, 0.5), vertical in [0, 1); hurtMarked makes the
                    // server send the new motion to clients.
                    target.setDeltaMovement(random.nextFloat() - 0.5, random.nextFloat(),
                            random.nextFloat() - 0.5);
                    target.hurtMarked = true;
                    PacketDistributor.sendToPlayersNear(level, null, target.getX(), target.getY(), target.getZ(),
                            64.0, new InfusionContent.FxPayload(169, target.getX(), target.getY(),
                                    target.getZ(), 0.5, 0.0, 0.0, 0));
                }
            }
            // Expiry is tested after the pulse, so the last eligible tick still pulses: an air hit
            // at 1003 pulses at 1005, 1010, 1015 and 1020 and is removed at 1024; fire lasts 6000
            // ticks.
            if (now > hit.time() + (fire ? 6000L : 20L)) iterator.remove();
        }
    }

    static List<Vec3> fireSphere(RandomSource random, double x, double y, double z) {
        List<Vec3> points = new ArrayList<>(30);
        for (int i = 0; i < 30; i++) {
            // Points lie at radius 2.5 around a centre one block above the position, with both
            // angles uniform over [0, 2π).
            double theta = random.nextFloat() * 2.0f * Math.PI;
            double phi = random.nextFloat() * 2.0f * Math.PI;
            points.add(new Vec3(x + 2.5 * Math.sin(theta) * Math.cos(phi), y + 1.0
                    + 2.5 * Math.sin(theta) * Math.sin(phi), z + 2.5 * Math.cos(theta)));
        }
        return points;
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        // Fires on both sides; water() returns 0 unless the level is a ServerLevel.
        water(event.getEntity());
    }

    static int earth(Player player, LivingEntity target) {
        if (!(player.level() instanceof ServerLevel level) || target.level() != level
                || !player.hasEffect(InfusedPotions.EARTH)) return 0;
        // The wall crosses the dominant horizontal direction between the two: a mostly-X gap gives
        // a wall in the y-z plane.
        boolean xAxis = Math.abs(target.getZ() - player.getZ()) < Math.abs(target.getX() - player.getX());
        // Casts truncate toward zero; with the player at (17.5, 205, 15.5) and target at (20.25,
        // 205, 15.5) the centre is (18, 207, 15) and the wall covers y 205..209, z 13..17.
        int x = (int) ((target.getX() + player.getX()) / 2.0);
        int y = (int) (player.getY() + 2.0);
        int z = (int) ((target.getZ() + player.getZ()) / 2.0);
        int count = 0;
        for (int i = -2; i <= 2; i++) {
            for (int j = -2; j <= 2; j++) {
                BlockPos pos = xAxis ? new BlockPos(x, y + i, z + j) : new BlockPos(x + j, y + i, z);
                // A cell counts only if it is in bounds, loaded, empty or already forcefield, and
                // only if the set returns true.
                if (!level.isInWorldBounds(pos) || !level.hasChunkAt(pos)
                        || !(level.isEmptyBlock(pos) || level.getBlockState(pos).is(
                                ThaumicTinkererModern.FORCEFIELD.get()))
                        || !level.setBlockAndUpdate(pos,
                                ThaumicTinkererModern.FORCEFIELD.get().defaultBlockState())) continue;
                count++;
                PacketDistributor.sendToPlayersNear(level, null, pos.getX(), pos.getY(), pos.getZ(), 64.0,
                        new InfusionContent.FxPayload(170, pos.getX(), pos.getY(), pos.getZ(),
                                100.0, 100.0, 0.0, 0));
            }
        }
        return count;
    }

    static int water(Player player) {
        if (!(player.level() instanceof ServerLevel level) || !player.hasEffect(InfusedPotions.WATER)) return 0;
        int changed = 0;
        // Truncation makes the box asymmetric: at x 24.25 it scans 22..26, but at -24.25 it starts
        // at (int)(-26.25)=-26 and stops below -22.25, so -26..-23.
        for (int x = (int) (player.getX() - 2.0); x < player.getX() + 2.0; x++) {
            for (int y = (int) (player.getY() - 2.0); y < player.getY() + 2.0; y++) {
                for (int z = (int) (player.getZ() - 2.0); z < player.getZ() + 2.0; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // is(Blocks.LAVA) matches source and flowing lava alike; obsidian is not lava,
                    // so a repeat call changes nothing.
                    if (level.isInWorldBounds(pos) && level.hasChunkAt(pos)
                            && level.getBlockState(pos).is(Blocks.LAVA)
                            && level.setBlockAndUpdate(pos, Blocks.OBSIDIAN.defaultBlockState())) {
                        changed++;
                        PacketDistributor.sendToPlayersNear(level, null, x + 0.5, y + 0.5, z + 0.5, 64.0,
                                new InfusionContent.FxPayload(169, x + 0.5, y + 0.5, z + 0.5,
                                        1.2, 0.0, 0.0, 0));
                    }
                }
            }
        }
        return changed;
    }
}
