package com.hp.thermalshockreforged.client.snobol;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Toxic bubble of the siibol's cast: it rises slowly with a wobble and grows a little until it
 * pops at the end of its life.
 */
final class ToxicBubbleParticle extends SingleQuadParticle {

    private final float baseSize;
    /**
     * Start of the wobble, so bubbles of one cast do not sway together.
     */
    private final float phase;

    private ToxicBubbleParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(level.getRandom()));
        // 20 to 39 ticks.
        this.lifetime = 20 + this.random.nextInt(20);
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        this.xd = 0.0;
        this.yd = 0.02 + this.random.nextDouble() * 0.02;
        this.zd = 0.0;
        this.baseSize = this.quadSize * (1.0F + this.random.nextFloat());
        this.quadSize = this.baseSize;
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
        // The wobble sets the sideways speed directly, so it swings about the rising line.
        this.xd = Mth.sin(this.age * 0.4F + this.phase) * 0.01F;
        this.zd = Mth.cos(this.age * 0.4F + this.phase) * 0.01F;
        // Grows by a third over its life.
        this.quadSize = this.baseSize * (1.0F + (float) this.age / this.lifetime / 3.0F);
    }

    record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new ToxicBubbleParticle(level, x, y, z, this.sprites);
        }
    }
}
