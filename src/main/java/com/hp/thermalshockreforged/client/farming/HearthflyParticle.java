package com.hp.thermalshockreforged.client.farming;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** A hearthfly: a glowing speck that wanders in small random turns and blinks while it lives. */
final class HearthflyParticle extends SingleQuadParticle {
    private final SpriteSet sprites;
    /**
     * Start of the blink, so neighbouring flies do not blink together.
     */
    private final float phase;

    private HearthflyParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        // 60 to 99 ticks.
        this.lifetime = 60 + this.random.nextInt(40);
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.gravity = 0F;
        this.friction = 0.9F;
        this.hasPhysics = false;
        this.phase = this.random.nextFloat() * Mth.TWO_PI;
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
        if (!this.isAlive())
            return;
        setSpriteFromAge(this.sprites);
        // A small random push each tick makes the wandering flight; the drag keeps it slow.
        this.xd += (this.random.nextDouble() - 0.5) * 0.01;
        this.yd += (this.random.nextDouble() - 0.5) * 0.01;
        this.zd += (this.random.nextDouble() - 0.5) * 0.01;
        // Blinks between 0.3 and 1, about once every 30 ticks, and fades over the last 20%.
        float blink = 0.65F + 0.35F * Mth.sin(this.age * 0.2F + this.phase);
        float progress = (float) this.age / this.lifetime;
        this.alpha = progress > 0.8F ? blink * (1F - (progress - 0.8F) / 0.2F) : blink;
    }

    record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz, RandomSource random) {
            return new HearthflyParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
