/*
 * Spawns a tiny, short-lived quad particle whose only per-tick job is to trigger a named VFX
 * effect at its current position through VfxManager. The provider builds the effect identifier
 * once. It passes that identifier and its sprite set into every particle it creates, so one
 * provider instance always drives one effect.
 */
package com.hp.thermalshockreforged.client.status;

import com.hp.thermalshockreforged.client.vfx.VfxManager;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/**
 * Short-lived particle that plays a VFX effect at its own position each
 * tick. The sprite comes from the particle's sprite set; the effect is
 * given by the provider.
 */
final class InfectionParticle extends SingleQuadParticle {

    private final Identifier effect;

    private InfectionParticle(ClientLevel level, double x, double y, double z,
                              double dx, double dy, double dz,
                              SpriteSet sprites, Identifier effect) {
        // The sprite is picked with the level's random source, not with the random passed to the
        // provider.
        super(level, x, y, z, sprites.get(level.getRandom()));
        this.effect = effect;
        this.setSize(0.2F, 0.2F);
        // A lifetime of 1 means the base particle logic removes it almost at once, so each spawn
        // plays the effect only very briefly.
        this.lifetime = 1;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
    }

    @Override
    protected Layer getLayer() {
        return Layer.OPAQUE;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs after the base tick, so the effect plays at the position the base particle update
        // has just produced.
        VfxManager.play(this.level, this.effect, this.x, this.y, this.z);
    }

    /** Shared {@link ParticleProvider} body: sprite set + the effect the particle drives. */
    static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Identifier effect;

        Provider(SpriteSet sprites, String effect) {
            this.sprites = sprites;
            // The string is only a path: a value such as "x" becomes thermal_shock_reforged:x.
            this.effect = Identifier.fromNamespaceAndPath("thermal_shock_reforged", effect);
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new InfectionParticle(level, x, y, z, dx, dy, dz, this.sprites, this.effect);
        }
    }
}
