package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Renderers for every entity type of ProjectileContent.
 */
public final class ProjectileRenderers {
    private ProjectileRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Both bomb types are the same entity class and share the geo renderer.
        event.registerEntityRenderer(ProjectileContent.MAGNETIC_BOMB.get(), MagneticBombRenderer::new);
        event.registerEntityRenderer(ProjectileContent.EPSILON_BOMB.get(), MagneticBombRenderer::new);
        // Task carriers draw nothing.
        event.registerEntityRenderer(ProjectileContent.MAGNETIC_DETONATION.get(), NoopRenderer::new);
        event.registerEntityRenderer(ProjectileContent.VOLCANO_SPARK_TASK.get(), NoopRenderer::new);
        // Bullets are drawn as the item they supply, for example the orb or fire charge they
        // carry.
        event.registerEntityRenderer(ProjectileContent.BLOOD_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.FLARE_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.GRENADE_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.VOLCANO_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.GHOSTGLASS_SWORD_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.MAGNET_CROSSBOW_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.THERMOBLASTER_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.THERMOBLASTER_SHOTGUN_BULLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ProjectileContent.NET_BULLET.get(), NetBulletRenderer::new);
        // The short beams share the small beam mesh.
        event.registerEntityRenderer(ProjectileContent.LITEPRISM_BEAM.get(), SmallBeamRenderer::new);
        event.registerEntityRenderer(ProjectileContent.THISTLE_BEAM.get(), SmallBeamRenderer::new);
    }
}
