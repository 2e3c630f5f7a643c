/*
 * Registers the Squall's entity renderer and sprite-set providers for its five particle types.
 * Each handler calls get on registry holders, so it runs only after those types exist.
 */
package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.entity.squall.SquallContent;

import net.minecraft.client.particle.SingleQuadParticle;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public final class SquallRenderers {

    private SquallRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SquallContent.SQUALL.get(), SquallRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // Smoke uses the shared stationary particle provider with the sprite name squallsmoke on
        // the opaque layer. The other four particle types take their providers from
        // SquallParticles.
        event.registerSpriteSet(SquallContent.SMOKE.get(),
                sprites -> new AaaStationaryParticle.Provider(sprites, "squallsmoke", 1,
                        SingleQuadParticle.Layer.OPAQUE, false, false, 0.0));
        event.registerSpriteSet(SquallContent.WISP.get(), SquallParticles.WispProvider::new);
        event.registerSpriteSet(SquallContent.MARK.get(), SquallParticles.MarkProvider::new);
        event.registerSpriteSet(SquallContent.BURST.get(), SquallParticles.BurstProvider::new);
        event.registerSpriteSet(SquallContent.BOLT.get(), SquallParticles.BoltProvider::new);
    }
}
