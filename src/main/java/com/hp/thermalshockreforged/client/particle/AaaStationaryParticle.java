/*
 * A particle that sits at a point and replays a named visual effect there on each tick. Provider
 * turns every spawn request into one particle, giving it the effect id, lifetime, render layer,
 * brightness and physics settings that were fixed when the provider was built. The spawn velocity
 * is scaled by the provider's multiplier, so with the short constructor the particle gets zero
 * velocity whatever speed it was spawned with. tick first runs the base particle update and then
 * hands the current position to VfxManager.play.
 */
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
import net.minecraft.world.phys.Vec3;

/**
 * World particle that plays its {@link VfxManager} effect at its own position on every tick.
 */
public final class AaaStationaryParticle extends SingleQuadParticle {
    /**
     * Effect id replayed on each tick; the provider builds it under the mod namespace.
     */
    private final Identifier effect;
    private final Layer layer;
    private final boolean fullBright;

    private AaaStationaryParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites,
            Identifier effect, int life, Layer layer, boolean fullBright, boolean physics, Vec3 velocity) {
        // One sprite is picked at random from the set at creation and kept for the particle's
        // life.
        super(level, x, y, z, sprites.get(level.getRandom()));
        this.effect = effect;
        this.layer = layer;
        this.fullBright = fullBright;
        // Small 0.2 x 0.2 box; with gravity at zero the particle only moves by its own velocity
        // and, if physics is on, stops against blocks.
        this.setSize(.2f, .2f);
        this.lifetime = life;
        this.gravity = 0;
        this.hasPhysics = physics;
        this.xd = velocity.x;
        this.yd = velocity.y;
        this.zd = velocity.z;
    }

    @Override
    public int getLightCoords(float partialTick) {
        // 0xF000F0 packs the top light level into both the block and sky halves, so full-bright
        // particles ignore the real lighting.
        return fullBright ? 0xF000F0 : super.getLightCoords(partialTick);
    }

    protected Layer getLayer() {
        return layer;
    }

    @Override
    public void tick() {
        // The base update runs first, so the effect is played at the position reached after this
        // tick's movement.
        super.tick();
        VfxManager.play(level, effect, x, y, z);
    }

    /**
     * Holds one fixed configuration and builds a new particle with it for each spawn request.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Identifier effect;
        private final int lifetime;
        private final Layer layer;
        private final boolean fullBright;
        private final boolean physics;
        private final double velocityMultiplier;

        /**
         * Short form: physics on and velocity multiplier 0, so the spawn dx, dy, dz are dropped.
         */
        public Provider(SpriteSet sprites, String effect, int lifetime, Layer layer, boolean fullBright) {
            this(sprites, effect, lifetime, layer, fullBright, true, 0);
        }

        public Provider(SpriteSet sprites, String effect, int lifetime, Layer layer, boolean fullBright,
                boolean physics, double velocityMultiplier) {
            this.physics = physics;
            this.velocityMultiplier = velocityMultiplier;
            this.sprites = sprites;
            // The effect name is stored as an id under the mod namespace, so callers pass only the
            // path part.
            this.effect = Identifier.fromNamespaceAndPath("thermal_shock_reforged", effect);
            this.lifetime = lifetime;
            this.layer = layer;
            this.fullBright = fullBright;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz, RandomSource random) {
            // Velocity is the spawn vector times the multiplier; for example dx 2, dy 0, dz 0 with
            // multiplier 0.5 gives xd 1 and zero for yd and zd.
            return new AaaStationaryParticle(level, x, y, z, sprites, effect, lifetime, layer, fullBright,
                    physics, new Vec3(dx, dy, dz).scale(velocityMultiplier));
        }
    }
}
