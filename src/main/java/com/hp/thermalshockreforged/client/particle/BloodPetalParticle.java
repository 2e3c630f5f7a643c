package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * A blood petal that sinks slowly, swaying from side to side, and fades before it ends. Each petal
 * keeps one random sprite of its set.
 */
public final class BloodPetalParticle extends SingleQuadParticle {
    /**
     * Start of the sway, so petals spawned together do not swing in step.
     */
    private final float phase;

    private BloodPetalParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
            SpriteSet sprites) {
        super(level, x, y, z, sprites.get(level.getRandom()));
        // 30 to 49 ticks.
        this.lifetime = 30 + this.random.nextInt(20);
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Light gravity with strong drag: the petal settles at a slow fall instead of dropping.
        this.gravity = 0.05F;
        this.friction = 0.9F;
        this.quadSize *= 1.5F;
        this.phase = this.random.nextFloat() * Mth.TWO_PI;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.isAlive()) {
            return;
        }
        // A small sideways push that swings with age, about one swing every 20 ticks.
        this.xd += Mth.sin(this.age * 0.3F + this.phase) * 0.004F;
        this.zd += Mth.cos(this.age * 0.3F + this.phase) * 0.004F;
        // Fades from 1 to 0 over the last 30% of life.
        float progress = (float) this.age / this.lifetime;
        if (progress > 0.7F) {
            this.alpha = 1.0F - (progress - 0.7F) / 0.3F;
        }
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new BloodPetalParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
