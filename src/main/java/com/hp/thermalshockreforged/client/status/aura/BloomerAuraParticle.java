package com.hp.thermalshockreforged.client.status.aura;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * Wisp of the angry cavebloomer's damaging aura. It rises slowly from the eyes, spreads and fades.
 */
final class BloomerAuraParticle extends SingleQuadParticle {

    private final SpriteSet sprites;
    private final float baseSize;

    private BloomerAuraParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        // 20 to 29 ticks.
        this.lifetime = 20 + this.random.nextInt(10);
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        // A slow climb with a slight random drift to the side.
        this.xd = (this.random.nextDouble() - 0.5) * 0.02;
        this.yd = 0.03;
        this.zd = (this.random.nextDouble() - 0.5) * 0.02;
        this.quadSize *= 2.0F;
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
        // Grows by half again and fades from 0.8 to 0.
        this.quadSize = this.baseSize * (1.0F + progress * 0.5F);
        this.alpha = 0.8F * (1.0F - progress);
    }

    /** Built through BloomerAuraParticle.Provider::new, once per sprite set. */
    record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new BloomerAuraParticle(level, x, y, z, this.sprites);
        }
    }
}
