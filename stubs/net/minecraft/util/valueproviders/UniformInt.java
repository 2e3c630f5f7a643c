// Stand-in for Minecraft's UniformInt: a uniform int in [min, max].
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    private final int min, max;

    private UniformInt(int min, int max) { this.min = min; this.max = max; }

    public static UniformInt of(int min, int max) { return new UniformInt(min, max); }
    @Override public int sample(RandomSource random) { return min + random.nextInt(max - min + 1); }
    @Override public int minInclusive() { return min; }
    @Override public int maxInclusive() { return max; }
    @Override public String toString() { return "[" + min + "-" + max + "]"; }
}
