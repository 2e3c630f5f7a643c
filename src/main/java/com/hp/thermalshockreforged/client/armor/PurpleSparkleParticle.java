package com.hp.thermalshockreforged.client.armor;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * Purple sparkle of the armor set effect: it rises a little, twinkles through its sprites at full
 * brightness and fades out.
 */
public final class PurpleSparkleParticle extends SingleQuadParticle {
    private final SpriteSet sprites;

    private PurpleSparkleParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
            SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        // 10 to 19 ticks.
        this.lifetime = 10 + this.random.nextInt(10);
        // The spawn speed is kept and a slow climb is added.
        this.xd = dx;
        this.yd = dy + 0.02;
        this.zd = dz;
        this.gravity = 0;
        this.friction = 0.9F;
        this.hasPhysics = false;
        setSpriteFromAge(sprites);
    }

    @Override
    public int getLightCoords(float partialTick) {
        return 0xF000F0;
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
        setSpriteFromAge(this.sprites);
        // Fades from 1 to 0 over the last half of life.
        float progress = (float) this.age / this.lifetime;
        if (progress > 0.5F) {
            this.alpha = 1.0F - (progress - 0.5F) / 0.5F;
        }
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new PurpleSparkleParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
