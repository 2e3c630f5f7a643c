package com.hp.thermalshockreforged.client.gaze;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * The face that shows above a gazing lens. It hangs where it appeared, fades in, plays through
 * its sprites and fades out. Both visage types use this class with their own sprite set.
 */
final class LensVisageParticle extends SingleQuadParticle {
    private final SpriteSet sprites;

    private LensVisageParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        this.lifetime = 20;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // The server's tiny spread speed is dropped, so the face does not drift.
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;
        this.quadSize = 1.0F;
        this.alpha = 0.0F;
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
        // Fades in over the first quarter and out over the last quarter.
        float progress = (float) this.age / this.lifetime;
        this.alpha = progress < 0.25F ? progress / 0.25F : progress > 0.75F ? (1.0F - progress) / 0.25F : 1.0F;
    }

    record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new LensVisageParticle(level, x, y, z, this.sprites);
        }
    }
}
