/*
 * Defines the bastion particle classes and the providers that create them. Each provider record
 * holds fixed settings from registration and builds one particle per spawn from the position and
 * three velocity values. Flat, Pillar and Burst read those values as size, lifetime or rotation
 * rather than as motion. All four particle classes extend Animated. Animated keeps the lifetime at
 * one tick or more, defaults to no gravity, no drag and no collision, advances the sprite with
 * age, draws on the translucent layer and returns one fixed light value on every frame.
 */
package com.hp.thermalshockreforged.client.icesquad;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

final class BastionParticles {
    private static final int FULL_BRIGHT = 15728880;

    private BastionParticles() {
    }

    /**
     * life is the base lifetime and lifeRandom the most extra ticks that may be added. size is the
     * starting quad size and grow the fraction of that size added by the end of life. gravity and
     * friction are passed straight to the base particle.
     */
    record DriftProvider(SpriteSet sprites, int life, int lifeRandom, float size, float grow, float gravity,
                         float friction) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Drift(level, x, y, z, dx, dy, dz, sprites, this);
        }
    }

    static final class Drift extends Animated {
        private final float baseSize;
        private final float grow;

        private Drift(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                      SpriteSet sprites, DriftProvider shape) {
            // Lifetime is life plus a random 0..lifeRandom; with life 6 and lifeRandom 3, that is
            // 6 to 9 ticks. The +1 keeps nextInt's bound positive when lifeRandom is 0.
            super(level, x, y, z, sprites, shape.life() + level.getRandom().nextInt(shape.lifeRandom() + 1));
            xd = dx;
            yd = dy;
            zd = dz;
            // Set after super, so these values replace the zero gravity and unit friction that
            // Animated sets.
            gravity = shape.gravity();
            friction = shape.friction();
            baseSize = shape.size();
            grow = shape.grow();
            quadSize = baseSize;
        }

        @Override
        public void tick() {
            // super.tick runs the base update and the sprite step first; the size and alpha below
            // then use the updated age.
            super.tick();
            float progress = (float) age / lifetime;
            // Size scales linearly with life progress. With size 0.25 and grow -0.5 it shrinks to
            // 0.125 at the end; with grow 1.2 it swells to 0.55.
            quadSize = baseSize * (1F + grow * progress);
            // Fades only over the last 30% of life: at progress 0.85 alpha is 0.5, and it reaches
            // 0 at the end.
            if (progress > 0.7F) alpha = 1F - (progress - 0.7F) / 0.3F;
        }
    }

    // The velocity arguments carry the quad size, the lifetime in ticks and the Y rotation.
    record FlatProvider(SpriteSet sprites, int frames) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Flat(level, x, y, z, dx, dy, dz, sprites, frames);
        }
    }

    static final class Flat extends Animated {
        private final int frames;
        private final SingleQuadParticle.FacingCameraMode facing;

        /**
         * The parameters named size, yaw and pitch receive the dx, dy and dz spawn values.
         */
        private Flat(ClientLevel level, double x, double y, double z, double size, double yaw, double pitch,
                     SpriteSet sprites, int frames) {
            // The value named yaw is rounded to the lifetime, so 20.4 gives 20 ticks; Animated
            // raises anything below 1 to 1.
            super(level, x, y, z, sprites, (int) Math.round(yaw));
            this.frames = frames;
            float turn = (float) pitch;
            // Replaces camera facing with a fixed orientation: the quad turns by the stored angle
            // about Y, then a quarter turn about X so it lies horizontal.
            facing = (rotation, camera, partialTick) -> rotation.rotationY(turn).rotateX(-Mth.HALF_PI);
            quadSize = (float) size;
            alpha = 0.9F;
            // With frames set, the particle starts on the first sprite. frames - 1 is the top
            // index, kept at least 1 so that get never receives 0 as its range.
            if (frames > 0) setSprite(sprites.get(0, Math.max(1, frames - 1)));
        }

        @Override
        public void tick() {
            // With no frame count, the particle behaves like any Animated particle: the sprite
            // follows age and the base update runs.
            if (frames <= 0) {
                super.tick();
                return;
            }
            // This path copies the current position into the previous one and never moves the
            // particle, so it stays where it spawned.
            xo = x;
            yo = y;
            zo = z;
            // Ends the particle once its age has reached the lifetime; otherwise the age advances
            // by one.
            if (age++ >= lifetime) {
                remove();
                return;
            }
            // Moves one frame every 4 ticks and wraps. With 2 frames, ages 0-3 show frame 0, ages
            // 4-7 frame 1, and ages 8-11 frame 0 again; get spreads the index over the sprite set.
            setSprite(sprites.get(age / 4 % frames, Math.max(1, frames - 1)));
            float progress = (float) age / lifetime;
            // Fades over the last 20% of life, starting from 0.9: at progress 0.9 alpha is 0.45.
            if (progress > 0.8F) alpha = 0.9F * (1F - (progress - 0.8F) / 0.2F);
        }

        /**
         * Returns the flat orientation built in the constructor.
         */
        public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
            return facing;
        }
    }

    // The x velocity argument carries the pillar height.
    record PillarProvider(SpriteSet sprites, int life) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Pillar(level, x, y, z, dx, sprites, life);
        }
    }

    static final class Pillar extends Animated {
        private Pillar(ClientLevel level, double x, double y, double z, double length, SpriteSet sprites,
                       int life) {
            // The centre is raised by half the length, so the column starts at the spawn height.
            super(level, x, y + length / 2, z, sprites, life);
            // Quad size is a half extent. For length 4, the centre sits 2 above y and the quad
            // spans y to y+4.
            quadSize = (float) length / 2F;
        }

        public SingleQuadParticle.FacingCameraMode getFacingCameraMode() {
            // Keeps the quad upright and turns it only about the vertical axis toward the camera.
            return SingleQuadParticle.FacingCameraMode.LOOKAT_Y;
        }
    }

    // The x velocity argument carries the burst size.
    record BurstProvider(SpriteSet sprites, int life) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz, RandomSource random) {
            return new Burst(level, x, y, z, dx, sprites, life);
        }
    }

    static final class Burst extends Animated {
        private Burst(ClientLevel level, double x, double y, double z, double size, SpriteSet sprites,
                      int life) {
            super(level, x, y, z, sprites, life);
            // Uses the x value only as the size; no velocity is passed on.
            quadSize = (float) size;
        }
    }

    private abstract static class Animated extends SingleQuadParticle {
        protected final SpriteSet sprites;

        protected Animated(ClientLevel level, double x, double y, double z, SpriteSet sprites, int life) {
            // Starts on the first sprite, so the particle has one before setSpriteFromAge picks by
            // age.
            super(level, x, y, z, sprites.get(0, 1));
            this.sprites = sprites;
            // At least 1 tick, which also keeps the age / lifetime divisions in Drift and Flat
            // away from zero.
            lifetime = Math.max(1, life);
            gravity = 0F;
            friction = 1F;
            // With collision off, particles pass through blocks.
            hasPhysics = false;
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // Skipped once super.tick has removed the particle at the end of its life.
            if (isAlive()) setSpriteFromAge(sprites);
        }

        @Override
        public int getLightCoords(float partialTick) {
            // Returns the same light on every frame, so the effects look equally bright in
            // darkness and in daylight.
            return FULL_BRIGHT;
        }

        protected SingleQuadParticle.Layer getLayer() {
            // The translucent layer lets the alpha fades in Drift and Flat show.
            return SingleQuadParticle.Layer.TRANSLUCENT;
        }
    }
}
