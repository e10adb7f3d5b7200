// Stand-in for Minecraft's LegacyRandomSource (not the real class): the 48-bit linear congruential generator of java.util.Random.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private static final long MASK = (1L << 48) - 1;
    /**
     * The seed is a plain field, so calls from several threads go unchecked. Vanilla keeps the
     * seed in an atomic and throws when two threads advance it at once.
     */
    private long seed;
    private double nextNextGaussian;
    private boolean haveNextNextGaussian;

    public LegacyRandomSource(long seed) { setSeed(seed); }

    @Override public void setSeed(long seed) {
        this.seed = (seed ^ MULTIPLIER) & MASK;
        this.haveNextNextGaussian = false;
    }

    public int next(int bits) {
        seed = seed * MULTIPLIER + 11L & MASK;
        return (int) (seed >> 48 - bits);
    }

    @Override public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits, value;
        do {
            bits = next(31);
            value = bits % bound;
        } while (bits - value + (bound - 1) < 0);
        return value;
    }

    @Override public boolean nextBoolean() { return next(1) != 0; }

    @Override public float nextFloat() { return next(24) * 5.9604645E-8F; }

    @Override public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 1.110223E-16F; }

    @Override public double nextGaussian() {
        if (haveNextNextGaussian) {
            haveNextNextGaussian = false;
            return nextNextGaussian;
        }
        double v1, v2, s;
        do {
            v1 = 2 * nextDouble() - 1;
            v2 = 2 * nextDouble() - 1;
            s = v1 * v1 + v2 * v2;
        } while (s >= 1 || s == 0);
        double m = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
        nextNextGaussian = v2 * m;
        haveNextNextGaussian = true;
        return v1 * m;
    }
}
