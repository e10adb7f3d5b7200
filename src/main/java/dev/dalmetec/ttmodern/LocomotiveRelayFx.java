/*
 * Client-side beam of FociFx sparkles drawn from a relay toward its partner along their shared
 * axis.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociFx;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

final class LocomotiveRelayFx {
    static void tick(Level level, BlockPos pos, BlockPos end) {
        if (end == null || end.getY() != pos.getY()
                || end.getX() != pos.getX() && end.getZ() != pos.getZ()) return;
        int dx = Integer.signum(end.getX() - pos.getX());
        int dz = Integer.signum(end.getZ() - pos.getZ());
        int distance = Math.max(Math.abs(end.getX() - pos.getX()),
            Math.abs(end.getZ() - pos.getZ()));
        if (distance > 32) return;
        // phase steps from 0 to .95 over 20 ticks, sliding each of the distance sparkles from one
        // block centre toward the next. Pairs off-axis, at different heights or over 32 apart draw
        // nothing.
        double phase = .05 * (level.getGameTime() % 20);
        int color = dx <= 0 && dz <= 0 ? 14 : 2;
        for (int i = 0; i < distance; i++) {
            FociFx.sparkle(
                pos.getX() + .5 + dx * (i + phase),
                pos.getY() + .5,
                pos.getZ() + .5 + dz * (i + phase),
                color);
        }
    }
}
