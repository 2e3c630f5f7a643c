/*
 * Implements three client particles and the particle group that draws beams. Flare and Spark build
 * on the Glowing single-quad base, while Beam is a plain Particle whose geometry comes from its
 * group. Each frame BeamGroup.extractRenderState culls beams by an inflated box and has each
 * visible one append camera-relative quads to a single shared BeamRenderState; submit then copies
 * that list and emits the vertices through BEAM_TYPE. The quad list only empties when clear is
 * called, so quads pile up across extractions until then. BeamGroup must be registered under
 * BEAM_GROUP for beams to be drawn.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;

import org.joml.Vector3f;

/** Liteprism beam, flare and spark particles. Beams render through their own
 *  particle group as fullbright, white-tinted quads on the TRANSLUCENT_PARTICLE
 *  pipeline into the particles target; flares and sparks are fullbright
 *  translucent single-quad particles. */
public final class LiteprismParticles {
    /**
     * Packed light value given to every beam vertex and returned by every glowing particle, so
     * none of them dims with world light.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Half the beam's width; it also pads the culling box and sets the spark quad size.
     */
    private static final float HALF_WIDTH = 0.25F;
    /**
     * World-space length covered by one repeat of the beam texture.
     */
    private static final float TILE = 0.5F;

    /**
     * Key shared by Beam.getGroup and the groups registration; a beam is drawn only by the group
     * registered under this key.
     */
    public static final ParticleRenderType BEAM_GROUP = new ParticleRenderType("thermal_shock_reforged:liteprism_beam");

    /**
     * The target is given as a supplier that reads the level renderer's particles target.
     */
    private static final OutputTarget PARTICLES_TARGET = new OutputTarget(
            "thermal_shock_reforged_particles_target",
            () -> Minecraft.getInstance().levelRenderer.getParticlesTarget());

    /**
     * Samples the particle atlas, which the beam sprites' UV ranges refer to, draws with the
     * translucent particle pipeline and uses the lightmap.
     */
    private static final RenderType BEAM_TYPE = RenderType.create(
            "thermal_shock_reforged_liteprism_beam",
            RenderSetup.builder(RenderPipelines.TRANSLUCENT_PARTICLE)
                    .withTexture("Sampler0", TextureAtlas.LOCATION_PARTICLES)
                    .useLightmap()
                    .setOutputTarget(PARTICLES_TARGET)
                    .createRenderSetup());

    private LiteprismParticles() {
    }

    /** One beam span: renders as a stack of camera-facing quads carrying the
     *  beam texture tiled end-to-end (V along the axis). */
    static final class Beam extends Particle {
        private final SpriteSet sprites;
        /**
         * dx, dy and dz are the span from the particle position to the beam's far end, not a
         * velocity.
         */
        private final float dx;
        private final float dy;
        private final float dz;
        /**
         * Cached span length: for span (3, 0, 4) it is 5. It normalizes the axis and bounds the
         * tiling loop.
         */
        private final float length;
        private TextureAtlasSprite sprite;

        private Beam(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
            super(level, x, y, z);
            this.sprites = sprites;
            this.lifetime = 6;
            this.gravity = 0.0F;
            // Velocity is zeroed and physics is off, so the beam stays where it was spawned.
            this.hasPhysics = false;
            this.xd = 0.0;
            this.yd = 0.0;
            this.zd = 0.0;
            this.sprite = sprites.get(this.age, this.lifetime);
            this.dx = (float) dx;
            this.dy = (float) dy;
            this.dz = (float) dz;
            this.length = Mth.sqrt(this.dx * this.dx + this.dy * this.dy + this.dz * this.dz);
        }

        @Override
        public void tick() {
            this.xo = this.x;
            this.yo = this.y;
            this.zo = this.z;
            // Post-increment compares the old age. The first six calls pass and set the sprite for
            // ages 1 to 6; the seventh sees 6 and removes the beam.
            if (this.age++ >= this.lifetime) {
                this.remove();
                return;
            }
            if (!this.removed) {
                this.sprite = this.sprites.get(this.age, this.lifetime);
            }
        }

        @Override
        public ParticleRenderType getGroup() {
            return BEAM_GROUP;
        }

        /** Inflated span box for group-level frustum culling. */
        private AABB renderBox() {
            // AABB sorts its corners, so spans pointing in negative directions still give a valid
            // box.
            return new AABB(this.x, this.y, this.z, this.x + this.dx, this.y + this.dy, this.z + this.dz).inflate(HALF_WIDTH);
        }

        /** Pushes camera-relative quads (5 floats per vertex: x y z u v) tiled
         *  along the span at world-space TILE spacing. */
        private void extract(final List<float[]> quads, final Vec3 view) {
            // Spans shorter than 0.001 emit nothing, which keeps the division by length below away
            // from near-zero values.
            if (this.length < 0.001F) {
                return;
            }
            final Vector3f start = new Vector3f(
                    (float) (this.x - view.x),
                    (float) (this.y - view.y),
                    (float) (this.z - view.z));
            final Vector3f axis = new Vector3f(this.dx, this.dy, this.dz).div(this.length);
            // Width plane faces the camera: across = normalize(axis × toCamera).
            final Vector3f middle = new Vector3f(start).add(this.dx * 0.5F, this.dy * 0.5F, this.dz * 0.5F);
            // middle is the vector from the camera to the span's midpoint, so the cross product is
            // perpendicular to both the view ray and the beam.
            final Vector3f side = new Vector3f(middle).cross(axis);
            // When the camera looks straight along the beam, the cross product vanishes and there
            // is no width direction, so nothing is emitted.
            if (side.lengthSquared() < 0.000001F) {
                return;
            }
            // Scaling side to 0.25 makes each quad 0.5 wide: side is added on one edge and
            // subtracted on the other.
            side.normalize(HALF_WIDTH);

            final float u0 = this.sprite.getU0();
            final float u1 = this.sprite.getU1();
            final float v0 = this.sprite.getV0();
            final float v1 = this.sprite.getV1();
            // Example: length 1.2 gives the pieces 0 to 0.5, 0.5 to 1.0 and 1.0 to 1.2.
            for (float from = 0.0F; from < this.length; from += TILE) {
                final float to = Math.min(from + TILE, this.length);
                // V is cut in proportion to the piece length so the short last piece isn't
                // stretched; for a 0.2 piece, vTo is v0 plus 0.4 of the sprite's V range.
                final float vTo = v0 + (v1 - v0) * ((to - from) / TILE);
                final Vector3f a = new Vector3f(axis).mul(from).add(start);
                final Vector3f b = new Vector3f(axis).mul(to).add(start);
                final Vector3f p0 = new Vector3f(a).sub(side);
                final Vector3f p1 = new Vector3f(a).add(side);
                final Vector3f p2 = new Vector3f(b).add(side);
                final Vector3f p3 = new Vector3f(b).sub(side);
                // Four vertices of five floats each, ordered around the quad; submit reads them
                // back with the same 20-float stride.
                quads.add(new float[]{
                        p0.x, p0.y, p0.z, u0, v0,
                        p1.x, p1.y, p1.z, u1, v0,
                        p2.x, p2.y, p2.z, u1, vTo,
                        p3.x, p3.y, p3.z, u0, vTo});
            }
        }
    }

    /** Glowing flare; its size comes from the provider's first velocity
     *  argument. Lives 6 ticks, animating through the sprite set. */
    static final class Flare extends Glowing {
        private Flare(ClientLevel level, double x, double y, double z, double size, SpriteSet sprites) {
            super(level, x, y, z, sprites, 6);
            // Glowing zeroes velocity, so the provider's dx only sets the quad size and doesn't
            // move the flare.
            this.quadSize = (float) size;
        }

        @Override
        public void tick() {
            super.tick();
            // super.tick may have removed the flare at the end of its life, so the sprite advances
            // only while the flare is alive.
            if (this.isAlive()) {
                setSpriteFromAge(sprites);
            }
        }
    }

    /**
     * A glowing particle with an initial velocity that slows by friction and fades out over the
     * last 40 percent of its 8 to 11 tick life.
     */
    static final class Spark extends Glowing {
        private Spark(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
            super(level, x, y, z, sprites, 8 + level.getRandom().nextInt(4));
            // Velocity is set after the Glowing constructor zeroes it; reversing the order would
            // leave the spark at rest.
            this.xd = dx;
            this.yd = dy;
            this.zd = dz;
            // The particle tick multiplies velocity by this friction, slowing the spark each tick.
            this.friction = 0.88F;
            this.quadSize = HALF_WIDTH;
        }

        @Override
        public void tick() {
            super.tick();
            if (!this.isAlive()) {
                return;
            }
            this.setSpriteFromAge(this.sprites);
            final float progress = (float) this.age / (float) this.lifetime;
            if (progress > 0.6F) {
                // Alpha falls linearly from 1 at 60 percent of life to 0 at the end; with lifetime
                // 10 and age 8, progress 0.8 gives alpha 0.5.
                this.alpha = 1.0F - (progress - 0.6F) / 0.4F;
            }
        }
    }

    /** Glowing particle base: starts at rest, no gravity or collision,
     *  fullbright, translucent layer. */
    private abstract static class Glowing extends SingleQuadParticle {
        protected final SpriteSet sprites;

        protected Glowing(ClientLevel level, double x, double y, double z, SpriteSet sprites, int lifetime) {
            // The super constructor needs a sprite, so the first frame is taken here.
            // setSpriteFromAge picks the frame again once lifetime is set, since the choice
            // depends on it.
            super(level, x, y, z, sprites.get(0, 1));
            this.sprites = sprites;
            this.lifetime = lifetime;
            this.gravity = 0.0F;
            this.hasPhysics = false;
            // Velocity starts at zero here; a subclass that needs motion must set it after this
            // constructor runs.
            this.xd = 0.0;
            this.yd = 0.0;
            this.zd = 0.0;
            setSpriteFromAge(sprites);
        }

        @Override
        public int getLightCoords(float partialTick) {
            return FULL_BRIGHT;
        }

        @Override
        protected Layer getLayer() {
            return Layer.TRANSLUCENT;
        }
    }

    public static final class BeamGroup extends ParticleGroup<Beam> {
        /**
         * One state object is reused every frame, so extraction appends into the same list that
         * submit reads and clear empties.
         */
        private final BeamRenderState state = new BeamRenderState();

        public BeamGroup(final ParticleEngine particleEngine) {
            super(particleEngine);
        }

        @Override
        public ParticleGroupRenderState extractRenderState(final Frustum frustum, final Camera camera, final float partialTickTime) {
            final Vec3 view = camera.position();
            for (final Beam beam : this.particles) {
                if (frustum.isVisible(beam.renderBox())) {
                    beam.extract(this.state.quads, view);
                }
            }
            return this.state;
        }
    }

    private static final class BeamRenderState implements ParticleGroupRenderState {
        private final List<float[]> quads = new ArrayList<>();

        @Override
        public void submit(final SubmitNodeCollector submitNodeCollector, final CameraRenderState camera) {
            if (this.quads.isEmpty()) {
                return;
            }
            // Copying the list keeps the geometry handed to the collector independent of later
            // clear calls on the shared list.
            final List<float[]> snapshot = List.copyOf(this.quads);
            // A fresh identity pose is used because the quad positions are already relative to the
            // camera.
            submitNodeCollector.submitCustomGeometry(new PoseStack(), BEAM_TYPE, (pose, consumer) -> {
                for (final float[] quad : snapshot) {
                    for (int i = 0; i < 20; i += 5) {
                        consumer.addVertex(pose, quad[i], quad[i + 1], quad[i + 2])
                                .setUv(quad[i + 3], quad[i + 4])
                                .setColor(1.0F, 1.0F, 1.0F, 1.0F)
                                .setLight(FULL_BRIGHT);
                    }
                }
            });
        }

        @Override
        public void clear() {
            this.quads.clear();
        }
    }

    /**
     * Registers BeamGroup under BEAM_GROUP so particles returning that group are handled by it.
     */
    public static void groups(final RegisterParticleGroupsEvent event) {
        event.register(BEAM_GROUP, BeamGroup::new);
    }

    public record BeamProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz, RandomSource random) {
            // The spawn's dx, dy and dz become the beam's span vector.
            return new Beam(level, x, y, z, dx, dy, dz, sprites);
        }
    }

    public record FlareProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz, RandomSource random) {
            // Only dx reaches the flare, as its size; dy and dz are ignored.
            return new Flare(level, x, y, z, dx, sprites);
        }
    }

    public record SparkProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz, RandomSource random) {
            // dx, dy and dz become the spark's starting velocity.
            return new Spark(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
