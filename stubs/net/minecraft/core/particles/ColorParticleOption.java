// Stand-in for Minecraft's ColorParticleOption: a particle with an ARGB colour.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleType<ColorParticleOption> type, int color) implements ParticleOptions {
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) { return new ColorParticleOption(type, argb); }
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        return new ColorParticleOption(type, net.minecraft.util.ARGB.colorFromFloat(1.0F, r, g, b));
    }

    @Override public ParticleType<ColorParticleOption> getType() { return type; }
}
