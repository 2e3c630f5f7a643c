package com.hp.thermalshockreforged.client.icesquad;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/** Large, slow puff of cold fog that swells, fades in and fades out again. */
final class FogCloudParticle extends SingleQuadParticle {
  private static final float MAX_ALPHA = 0.6F;

  private final float baseSize;

  private FogCloudParticle(ClientLevel level, double x, double y, double z,
      SpriteSet sprites) {
    super(level, x, y, z, sprites.get(level.getRandom()));
    // 40 to 59 ticks.
    lifetime = 40 + random.nextInt(20);
    gravity = 0F;
    friction = 1F;
    hasPhysics = false;
    // A slow random drift, mostly sideways.
    xd = (random.nextDouble() - 0.5) * 0.03;
    yd = random.nextDouble() * 0.01;
    zd = (random.nextDouble() - 0.5) * 0.03;
    baseSize = 1.5F + random.nextFloat();
    quadSize = baseSize;
    alpha = 0F;
  }

  @Override
  protected Layer getLayer() {
    return Layer.TRANSLUCENT;
  }

  @Override
  public void tick() {
    super.tick();
    if (!isAlive()) return;
    float progress = (float) age / lifetime;
    // Swells by half its size over its life.
    quadSize = baseSize * (1F + progress * 0.5F);
    // Fades in over the first 20% and out over the last 40%.
    if (progress < 0.2F) alpha = MAX_ALPHA * progress / 0.2F;
    else if (progress > 0.6F) alpha = MAX_ALPHA * (1F - (progress - 0.6F) / 0.4F);
    else alpha = MAX_ALPHA;
  }

  record Provider(SpriteSet sprites)
      implements ParticleProvider<SimpleParticleType> {
    @Override
    public Particle createParticle(SimpleParticleType type, ClientLevel level,
        double x, double y, double z, double dx, double dy, double dz,
        RandomSource random) {
      return new FogCloudParticle(level, x, y, z, sprites);
    }
  }
}
