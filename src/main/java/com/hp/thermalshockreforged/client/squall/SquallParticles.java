package com.hp.thermalshockreforged.client.squall;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * The Squall's own particles. The Squall sends MARK, BURST and BOLT one at a time with count 0, so
 * their velocity arguments carry sizes and lifetimes rather than motion.
 */
final class SquallParticles {
    private static final int FULL_BRIGHT = 0xF000F0;

    private SquallParticles() {
    }

    /**
     * Dark wisp that drifts along its spawn motion, slows down and fades.
     */
    record WispProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Wisp(level, x, y, z, dx, dy, dz, sprites);
        }
    }

    /**
     * Ground mark of a coming strike. dx is the quad size and dy the lifetime in ticks.
     */
    record MarkProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Mark(level, x, y, z, dx, dy, sprites);
        }
    }

    /**
     * Burst of a resolved skill. dx is the quad size; the lifetime is fixed.
     */
    record BurstProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Burst(level, x, y, z, dx, sprites);
        }
    }

    /**
     * One segment of a lightning column. dx is the segment length.
     */
    record BoltProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Bolt(level, x, y, z, dx, sprites);
        }
    }

    static final class Wisp extends Animated {
        private Wisp(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                     SpriteSet sprites) {
            // 12 to 19 ticks.
            super(level, x, y, z, sprites, 12 + level.getRandom().nextInt(8));
            xd = dx;
            yd = dy;
            zd = dz;
            friction = 0.92F;
            quadSize = 0.25F;
        }

        @Override
        public void tick() {
            super.tick();
            // Fades from 1 to 0 over the last 40% of life.
            float progress = (float) age / lifetime;
            if (progress > 0.6F) alpha = 1F - (progress - 0.6F) / 0.4F;
        }
    }

    static final class Mark extends Animated {
        private Mark(ClientLevel level, double x, double y, double z, double size, double ticks, SpriteSet sprites) {
            super(level, x, y, z, sprites, (int) Math.round(ticks));
            quadSize = (float) size;
            alpha = 0.8F;
        }

        @Override
        public void tick() {
            super.tick();
            // Pulses between 0.5 and 0.8 while the strike winds up.
            alpha = 0.65F + 0.15F * Mth.sin(age * 0.5F);
        }

        @Override
        public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
            // Tipped by -90° about X, so the mark lies flat on the ground.
            return (rotation, camera, partialTick) -> rotation.rotationX(-Mth.HALF_PI);
        }
    }

    static final class Burst extends Animated {
        private Burst(ClientLevel level, double x, double y, double z, double size, SpriteSet sprites) {
            super(level, x, y, z, sprites, 8);
            quadSize = (float) size;
        }

        @Override
        public void tick() {
            super.tick();
            // Fades over the second half.
            float progress = (float) age / lifetime;
            if (progress > 0.5F) alpha = 1F - (progress - 0.5F) / 0.5F;
        }
    }

    static final class Bolt extends Animated {
        private Bolt(ClientLevel level, double x, double y, double z, double length, SpriteSet sprites) {
            super(level, x, y, z, sprites, 6);
            // quadSize is half the quad's height, so a segment spans its length centred on y.
            quadSize = (float) length / 2F;
        }

        @Override
        public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
            // Stays upright, turning only about Y.
            return SingleQuadParticle.FacingCameraMode.LOOKAT_Y;
        }
    }

    private abstract static class Animated extends SingleQuadParticle {
        protected final SpriteSet sprites;

        /**
         * Full-bright, translucent and at rest unless a subclass sets motion.
         */
        protected Animated(ClientLevel level, double x, double y, double z, SpriteSet sprites, int life) {
            super(level, x, y, z, sprites.get(0, 1));
            this.sprites = sprites;
            // At least one tick, so age / lifetime never divides by zero.
            lifetime = Math.max(1, life);
            gravity = 0F;
            friction = 1F;
            hasPhysics = false;
            xd = 0;
            yd = 0;
            zd = 0;
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            if (isAlive()) setSpriteFromAge(sprites);
        }

        @Override
        public int getLightCoords(float partialTick) {
            return FULL_BRIGHT;
        }

        @Override
        protected SingleQuadParticle.Layer getLayer() {
            return SingleQuadParticle.Layer.TRANSLUCENT;
        }
    }
}
