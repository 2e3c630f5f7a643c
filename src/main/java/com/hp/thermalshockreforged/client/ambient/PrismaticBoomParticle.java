/*
 * Client particle for a one-off flash. The provider drops the spawn speed and passes only the
 * position and sprite set, so the flash stays at its burst point. Each tick then derives one
 * progress value, age over lifetime, and sets the sprite frame, the size and the alpha from it.
 */
package com.hp.thermalshockreforged.client.ambient;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * Prismatic explosion flash: it stays where it burst, grows to three times its size while playing
 * through its sprites, and fades over the second half.
 */
final class PrismaticBoomParticle extends SingleQuadParticle {
    private static final float START_SIZE = 1.0F;
    private final SpriteSet sprites;
    private PrismaticBoomParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        // Twelve ticks of life. The size and alpha curves both follow age / lifetime, so changing
        // this stretches the whole animation evenly.
        this.lifetime = 12;
        this.gravity = 0f;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        this.quadSize = START_SIZE;
        setSpriteFromAge(sprites);
    }
    @Override
    public int getLightCoords(float partialTick) {
        // A fixed full-bright light value, so the flash looks the same in the dark and in
        // daylight.
        return 0xF000F0;
    }
    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
    @Override
    public void tick() {
        super.tick();
        // super.tick may have removed the particle at the end of its life, so nothing more is
        // updated then.
        if (!isAlive()) {
            return;
        }
        setSpriteFromAge(sprites);
        float progress = (float) age / lifetime;
        // At age 6 the progress is 0.5, so the size is 1 × (1 + 1) = 2; at full life it would
        // reach 3.
        quadSize = START_SIZE * (1f + 2f * progress);
        if (progress > 0.5f) {
            // At age 9 the progress is 0.75, so alpha = 1 − 0.25 / 0.5 = 0.5. Before the midpoint
            // alpha keeps its starting value.
            alpha = 1f - (progress - 0.5f) / 0.5f;
        }
    }
    record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
            double dx, double dy, double dz, RandomSource random) {
            return new PrismaticBoomParticle(level, x, y, z, sprites);
        }
    }
}
