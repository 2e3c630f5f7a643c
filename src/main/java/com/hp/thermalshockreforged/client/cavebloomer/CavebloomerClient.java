/*
 * Gathers the client-side setup for the cavebloomer content into two static hooks, one for entity
 * renderers and one for particle providers. Each hook registers its entries with the matching
 * NeoForge event. Budding and dandy share one renderer class that takes the variant as a
 * constructor flag, while the bombs and impacts reuse generic renderers. Each particle type gets a
 * stationary-particle provider that differs only in its arguments.
 */
package com.hp.thermalshockreforged.client.cavebloomer;

import com.hp.thermalshockreforged.client.attack.AttackCarrierRenderer;
import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Client renderer + particle registration for the CAVEBLOOMER family. */
public final class CavebloomerClient {
    /**
     * Holds only static registration hooks and is never instantiated.
     */
    private CavebloomerClient() {}

    public static void renderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CavebloomerContent.ANGRY.get(), AngryCavebloomerRenderer::new);
        // A lambda is needed because the constructor takes the variant flag as well as the
        // context. false gives budding its glow layer at scale 1.0.
        event.registerEntityRenderer(CavebloomerContent.BUDDING.get(),
                context -> new BloomlingRenderer(context, false));
        // true makes dandy render at scale 0.8 with no glow layer.
        event.registerEntityRenderer(CavebloomerContent.DANDY.get(),
                context -> new BloomlingRenderer(context, true));
        // The vanilla thrown-item renderer draws the bomb as a flat sprite of the item the entity
        // supplies.
        event.registerEntityRenderer(CavebloomerContent.MORTAR_BOMB.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(CavebloomerContent.POISON_BOMB.get(), ThrownItemRenderer::new);
        // Both impact entities share AttackCarrierRenderer.
        event.registerEntityRenderer(CavebloomerContent.SHOCK_IMPACT.get(),
                AttackCarrierRenderer::new);
        event.registerEntityRenderer(CavebloomerContent.POISON_IMPACT.get(),
                AttackCarrierRenderer::new);
    }

    public static void particles(final RegisterParticleProvidersEvent event) {
        // Each provider factory receives the particle type's sprite set. Every provider here is
        // given a name string, an integer and the opaque quad layer, with the trailing boolean
        // varying per type.
        event.registerSpriteSet(CavebloomerContent.NUKE_CLOUD.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "boomshroom", 0,
                        SingleQuadParticle.Layer.OPAQUE, true));
        event.registerSpriteSet(CavebloomerContent.RED_EXPLODE.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "redexplode", 0,
                        SingleQuadParticle.Layer.OPAQUE, false));
        // The only entry that uses the longer constructor, passing an extra boolean and a 1.0
        // value.
        event.registerSpriteSet(CavebloomerContent.MAGNETIC_BOOM.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "greenexplode", 0,
                        SingleQuadParticle.Layer.OPAQUE, false, false, 1.0));
        event.registerSpriteSet(CavebloomerContent.SHOCK_ATTACK.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "shockattack", 0,
                        SingleQuadParticle.Layer.OPAQUE, true));
        event.registerSpriteSet(CavebloomerContent.POISON_CLOUD.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "poisoncloud", 0,
                        SingleQuadParticle.Layer.OPAQUE, true));
        // The only entry whose integer argument is 1 rather than 0.
        event.registerSpriteSet(CavebloomerContent.RED_ORB.get(), sprites ->
                new AaaStationaryParticle.Provider(sprites, "redorb", 1,
                        SingleQuadParticle.Layer.OPAQUE, false));
    }
}
