package dev.dalmetec.ttmodern;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ore veins in solid bedrock, drawn exactly like the Minecraft 1.7.10 minable-ore generator so a
 * given seed gives the same blocks and consumes the same random draws.
 */
final class BedrockVeins {
    private BedrockVeins() {}

    /** The 1.7.10 sine table: 65536 samples of one full turn. */
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0D / 65536.0D);
    }

    private static float sin(float value) { return SIN[(int) (value * 10430.378F) & 65535]; }

    private static float cos(float value) { return SIN[(int) (value * 10430.378F + 16384.0F) & 65535]; }

    private static int floor(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /**
     * A vein of about size blocks along a random line through (x+8, y, z+8): one nextFloat for the
     * direction, two nextInt(3) for the end heights, then one nextDouble per step 0..size for the
     * blob radius. Only bedrock is replaced, with flag 2. Sizes 0 and 1 place nothing.
     */
    static void generate(WorldGenLevel world, Random random, int x, int y, int z, int size, BlockState ore) {
        float angle = random.nextFloat() * (float) Math.PI;
        double x0 = (float) (x + 8) + sin(angle) * (float) size / 8.0F;
        double x1 = (float) (x + 8) - sin(angle) * (float) size / 8.0F;
        double z0 = (float) (z + 8) + cos(angle) * (float) size / 8.0F;
        double z1 = (float) (z + 8) - cos(angle) * (float) size / 8.0F;
        double y0 = y + random.nextInt(3) - 2;
        double y1 = y + random.nextInt(3) - 2;
        for (int step = 0; step <= size; step++) {
            double cx = x0 + (x1 - x0) * step / size;
            double cy = y0 + (y1 - y0) * step / size;
            double cz = z0 + (z1 - z0) * step / size;
            double spread = random.nextDouble() * size / 16.0D;
            double width = (sin((float) step * (float) Math.PI / (float) size) + 1.0F) * spread + 1.0D;
            double height = (sin((float) step * (float) Math.PI / (float) size) + 1.0F) * spread + 1.0D;
            for (int bx = floor(cx - width / 2.0D); bx <= floor(cx + width / 2.0D); bx++) {
                double dx = (bx + 0.5D - cx) / (width / 2.0D);
                if (dx * dx >= 1.0D) continue;
                for (int by = floor(cy - height / 2.0D); by <= floor(cy + height / 2.0D); by++) {
                    double dy = (by + 0.5D - cy) / (height / 2.0D);
                    if (dx * dx + dy * dy >= 1.0D) continue;
                    for (int bz = floor(cz - width / 2.0D); bz <= floor(cz + width / 2.0D); bz++) {
                        double dz = (bz + 0.5D - cz) / (width / 2.0D);
                        BlockPos pos = new BlockPos(bx, by, bz);
                        if (dx * dx + dy * dy + dz * dz < 1.0D && world.getBlockState(pos).is(Blocks.BEDROCK))
                            world.setBlock(pos, ore, 2);
                    }
                }
            }
        }
    }
}
