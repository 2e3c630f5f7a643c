/*
 * The provider drops the spawn speed and hands only the position and sprite set to the
 * constructor, which zeroes motion and turns off gravity and physics, so the glow stays put. Each
 * tick then sets the sprite, the size and the opacity from one progress value, age over lifetime,
 * until the particle dies.
 */
package com.hp.thermalshockreforged.client.electricsphere;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/** Glow left where the electric sphere shocks its attacker: it stays put, swells and fades. */
public final class ElectricGlowParticle extends SingleQuadParticle {
    private static final float START_SIZE = 0.6F;

    private final SpriteSet sprites;

    private ElectricGlowParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(0, 1));
        this.sprites = sprites;
        // Eight ticks of life. This sets the pace of every curve in tick.
        this.lifetime = 8;
        this.gravity = 0F;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        this.quadSize = START_SIZE;
        setSpriteFromAge(sprites);
    }

    @Override
    public int getLightCoords(float partialTick) {
        // A fixed full-bright light value, so the glow is unaffected by the world's light.
        return 0xF000F0;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick may have removed the particle at the end of its life, so the guard skips the
        // updates then.
        if (!isAlive()) {
            return;
        }
        setSpriteFromAge(sprites);
        float progress = (float) age / lifetime;
        // Doubles in size over its life while fading from 1 to 0.
        quadSize = START_SIZE * (1F + progress);
        alpha = 1F - progress;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new ElectricGlowParticle(level, x, y, z, sprites);
        }
    }
}
