package com.hp.thermalshockreforged.client.particle;

import com.hp.thermalshockreforged.client.vfx.VfxManager;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;

/**
 * Zap strike at the spot a zap warning marked. The particle is an {@link AaaStationaryParticle}
 * that stays where it was spawned and plays its {@link VfxManager} effect once, on the tick it
 * ends.
 */
public final class ZapAttackParticle {
    private ZapAttackParticle() {
    }

    public static final class Provider extends AaaStationaryParticle.Provider {
        public Provider(SpriteSet sprites) {
            // Lifetime 0 ends the particle on its first tick, so the effect starts exactly once;
            // full bright, no physics, and the spawn speed scaled to nothing.
            super(sprites, "zapattack", 0, SingleQuadParticle.Layer.OPAQUE, true, false, 0);
        }
    }
}
