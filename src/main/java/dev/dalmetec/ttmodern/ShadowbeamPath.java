/*
 * Geometry helpers for the shadow beam. start turns an entity's position, eye height, yaw and
 * pitch into a launch point and velocity, and reflect bounces a velocity off an axis-aligned face.
 * intercept finds where a segment first meets a box, and sparkle gates an effect by age. All
 * methods are static and keep no state between calls.
 */
package dev.dalmetec.ttmodern;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class ShadowbeamPath {
    static final int STEPS = 300;

    record Start(Vec3 position, Vec3 velocity) {}

    static Start start(double entityX, double entityY, double entityZ, float eyeHeight,
                       float yaw, float pitch) {
        // Converts degrees to radians. The 0.4 factor on each component cancels when the vector is
        // divided by its length below, so only the direction survives.
        float ry = yaw / 180f * (float) Math.PI;
        float rp = pitch / 180f * (float) Math.PI;
        double vx = -Mth.sin(ry) * Mth.cos(rp) * 0.4f;
        double vy = -Mth.sin(rp) * 0.4f;
        double vz = Mth.cos(ry) * Mth.cos(rp) * 0.4f;
        float length = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        double jitter = 0.0075f;
        // Each component gets the same 0.0075 added before the 0.15 scale. For yaw 0 and pitch 0,
        // the unit vector (0, 0, 1) becomes (0.001125, 0.001125, 0.151125).
        Vec3 velocity = new Vec3(
                (vx / length + jitter * 1.0) * 1.5 / 10d,
                (vy / length + jitter * 1.0) * 1.5 / 10d,
                (vz / length + jitter * 1.0) * 1.5 / 10d);
        // The launch point sits 0.16 to the side of the entity and 0.1 below its eyes; at yaw 0
        // that is x minus 0.16 with z unchanged.
        Vec3 position = new Vec3(
                entityX - Mth.cos(ry) * 0.16f,
                entityY + eyeHeight - 0.1f,
                entityZ - Mth.sin(ry) * 0.16f);
        return new Start(position, velocity);
    }

    static Vec3 reflect(Vec3 velocity, Direction side) {
        Vec3 normal = new Vec3(side.getStepX(), side.getStepY(), side.getStepZ());
        // Computes v - 2(v·n)n with a unit axis normal: velocity (1, -2, 0) against UP becomes (1,
        // 2, 0), and the components along the face are kept.
        return velocity.add(normal.scale(-2.0 * velocity.dot(normal)));
    }

    static Optional<Vec3> intercept(AABB bounds, Vec3 start, Vec3 end) {
        double[] min = { bounds.minX, bounds.minY, bounds.minZ };
        double[] max = { bounds.maxX, bounds.maxY, bounds.maxZ };
        double[] origin = { start.x, start.y, start.z };
        double[] delta = { end.x - start.x, end.y - start.y, end.z - start.z };
        Vec3 best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            // Axes with almost no movement are skipped so the division below cannot blow up; the
            // threshold applies to the squared delta.
            if (delta[axis] * delta[axis] < 1.0E-7f) continue;
            for (double plane : new double[] { min[axis], max[axis] }) {
                double t = (plane - origin[axis]) / delta[axis];
                // Only crossings within the segment count, from t = 0 at start to t = 1 at end.
                if (t < 0.0d || t > 1.0d) continue;
                Vec3 point = new Vec3(origin[0] + delta[0] * t, origin[1] + delta[1] * t,
                        origin[2] + delta[2] * t);
                double[] coordinates = { point.x, point.y, point.z };
                boolean insideFace = true;
                // The crossing must lie within the face on the other two axes, edges included.
                for (int other = 0; other < 3; other++)
                    if (other != axis && (coordinates[other] < min[other] ||
                            coordinates[other] > max[other])) insideFace = false;
                double distance = start.distanceToSqr(point);
                if (insideFace && distance < bestDistance) {
                    best = point;
                    bestDistance = distance;
                }
            }
        }
        // Empty when no face is crossed. Otherwise the crossing nearest to start wins, so a
        // segment that starts inside the box returns the point where it leaves.
        return Optional.ofNullable(best);
    }

    static boolean sparkle(int age) {
        // True from age 3 on; ages 0 to 2 give false.
        return age > 2;
    }
}
