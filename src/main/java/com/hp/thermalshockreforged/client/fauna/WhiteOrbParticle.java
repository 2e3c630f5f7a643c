/*
 * Trail particle. The provider ignores the spawn speed, so each particle stays at its spawn point
 * with one random sprite chosen at creation. tick then scales the size and alpha down linearly
 * with age over lifetime until the particle dies.
 */
package com.hp.thermalshockreforged.client.fauna;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * One point of an orb's white trail. It stays where it was left, shrinks and fades.
 */
final class WhiteOrbParticle extends SingleQuadParticle {
    private final float baseSize;

    private WhiteOrbParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        // The sprite is picked at random once. Nothing calls setSpriteFromAge, so the image does
        // not animate.
        super(level, x, y, z, sprites.get(level.getRandom()));
        // 6 to 9 ticks.
        this.lifetime = 6 + this.random.nextInt(4);
        this.gravity = 0F;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        // baseSize holds 1.5 times the default quad size, so tick scales from a fixed value
        // instead of compounding on a size it has already shrunk.
        this.baseSize = this.quadSize * 1.5F;
        this.quadSize = this.baseSize;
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
        float progress = (float) this.age / this.lifetime;
        // With lifetime 8 at age 4, the progress is 0.5, so the size is half of baseSize and alpha
        // is 0.5.
        this.quadSize = this.baseSize * (1F - progress);
        this.alpha = 1F - progress;
    }

    record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new WhiteOrbParticle(level, x, y, z, this.sprites);
        }
    }
}
