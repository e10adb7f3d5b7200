/*
 * Steps a beam through a server level for a fixed 300 steps and returns where it ended, its final
 * velocity and how many block and entity hits it saw. Each step clips the segment against blocks,
 * then tests nearby pickable entities along the same segment, cut short at any block hit. It then
 * either damages the nearest entity or bounces off the block before advancing. ShadowbeamPath
 * supplies the box intercept, the reflection and the sparkle schedule.
 */
package dev.dalmetec.ttmodern;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// Beam traversal using native block/entity queries and damage dispatch.  Block collisions
/// reflect velocity before the positional advance and entity intersections do neither.
final class ShadowbeamTrace {
    record Result(Vec3 position, Vec3 velocity, int blockHits, int entityHits) {
    }

    /**
     * Same trace with no sparkle callback.
     */
    static Result run(ServerLevel level, Player shooter, ShadowbeamPath.Start start) {
        return run(level, shooter, start, null);
    }

    static Result run(ServerLevel level, Player shooter, ShadowbeamPath.Start start, Consumer<Vec3> sparkle) {
        Vec3 position = start.position();
        Vec3 velocity = start.velocity();
        int blockHits = 0;
        int entityHits = 0;
        // Nothing ends the loop early, so every result reflects exactly 300 advances.
        for (int step = 0; step < 300; step++) {
            Vec3 end = position.add(velocity);
            BlockHitResult block = level.clip(new ClipContext(position, end,
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, shooter));
            boolean blocked = block.getType() == HitResult.Type.BLOCK;
            // Cutting the entity segment at the block hit is what keeps entities behind a wall
            // from being struck.
            Vec3 entityEnd = blocked ? block.getLocation() : end;
            // Candidate search box: 0.25 wide and 0.25 tall at the current position, stretched
            // along velocity and grown by 1 on every side. Any entity whose inflated box the
            // segment could touch is therefore among the candidates.
            AABB bounds = new AABB(position.x - .125D, position.y, position.z - .125D,
                    position.x + .125D, position.y + .25D, position.z + .125D)
                    .expandTowards(velocity).inflate(1D);
            Entity target = null;
            double nearest = 0D;
            List<Entity> candidates = level.getEntities((Entity) null, bounds, Entity::isPickable);
            for (Entity candidate : candidates) {
                // The shooter is ignored only on steps 0 through 3; from step 4 on it can be hit.
                if (candidate == shooter && step + 1 < 5) continue;
                Optional<Vec3> intercept = ShadowbeamPath.intercept(candidate.getBoundingBox()
                        .inflate(.30000001192092896D), position, entityEnd);
                if (intercept.isEmpty()) continue;
                double distance = position.distanceTo(intercept.get());
                // A nearest value of 0 means no target is chosen yet; otherwise the closest
                // intercept along the segment wins.
                if (distance < nearest || nearest == 0D) {
                    nearest = distance;
                    target = candidate;
                }
            }
            // An entity hit takes precedence over a block hit in the same step. Velocity is left
            // unchanged and blockHits is not counted.
            if (target != null) {
                entityHits++;
                // Use Minecraft's native player-vs-player damage gate and player-attributed damage
                // dispatch.  PvP-disabled friendly fire therefore deals nothing, while the beam
                // still continues behind that player.
                if (target != shooter
                        && (!(target instanceof Player) || level.getServer().isPvpAllowed())) {
                    target.hurt(level.damageSources().playerAttack(shooter), 8F);
                }
            } else if (blocked && !level.getBlockState(block.getBlockPos()).is(Blocks.NETHER_PORTAL)) {
                blockHits++;
                velocity = ShadowbeamPath.reflect(velocity, block.getDirection());
            }
            // The advance uses the velocity after any reflection, so a bounce moves the beam back
            // from its old position instead of into the block.
            position = position.add(velocity);
            // The sparkle position is rounded to float precision per component.
            if (sparkle != null && ShadowbeamPath.sparkle(step)) sparkle.accept(new Vec3(
                    (float) position.x, (float) position.y, (float) position.z));
        }
        return new Result(position, velocity, blockHits, entityHits);
    }
}
