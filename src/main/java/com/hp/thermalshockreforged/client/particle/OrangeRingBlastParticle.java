package com.hp.thermalshockreforged.client.particle;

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
 * Orange ring blast where a flare bullet bursts. The particle stays where it was spawned and plays its {@link VfxManager}
 * effect once, on the tick it ends.
 */
public final class OrangeRingBlastParticle extends SingleQuadParticle {
    private static final Identifier EFFECT = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "orangeringblast");

    private OrangeRingBlastParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.get(level.getRandom()));
        // Any spread speed the server gave is dropped, so the effect plays at the spawn point.
        this.lifetime = 0;
        this.gravity = 0;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
    }

    @Override
    public int getLightCoords(float partialTick) {
        return 0xF000F0;
    }

    @Override
    protected Layer getLayer() {
        return Layer.OPAQUE;
    }

    @Override
    public void tick() {
        super.tick();
        // Lifetime 0 ends the particle on its first tick, so the effect starts exactly once.
        VfxManager.play(level, EFFECT, x, y, z);
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            return new OrangeRingBlastParticle(level, x, y, z, sprites);
        }
    }
}
