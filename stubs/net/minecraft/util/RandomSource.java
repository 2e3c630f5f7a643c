// Stand-in for Minecraft's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);

    // Uniform in [min, max).
    default int nextInt(int min, int max) { return min >= max ? min : min + nextInt(max - min); }

    static RandomSource create() { return create(Seeds.SOURCE.nextLong()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt() { return random.nextInt(); }
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public double nextGaussian() { return random.nextGaussian(); }
            @Override public void setSeed(long seed) { random.setSeed(seed); }
        };
    }
}

// Seeds for new random sources: with the system property standin.seed set (the tests set it), one seeded sequence, so a run repeats itself.
final class Seeds {
    static final Random SOURCE = Long.getLong("standin.seed") == null ? new Random() : new Random(Long.getLong("standin.seed"));

    private Seeds() {}
}
