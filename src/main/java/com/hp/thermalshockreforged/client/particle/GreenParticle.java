package com.hp.thermalshockreforged.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * Glowing green speck of the green orb bullets: a trail point when spawned at rest, a splash when
 * spawned with speed. It slows down, shrinks and fades while animating through its sprites.
 */
public final class GreenParticle extends SingleQuadParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    private GreenParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
            SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        // 8 to 11 ticks.
        this.lifetime = 8 + this.random.nextInt(4);
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.gravity = 0;
        this.friction = 0.85F;
        this.hasPhysics = false;
        this.baseSize = this.quadSize;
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
        float progress = (float) this.age / this.lifetime;
        // Shrinks to half its size and fades out over the whole life.
        this.quadSize = this.baseSize * (1.0F - progress * 0.5F);
        this.alpha = 1.0F - progress;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new GreenParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
