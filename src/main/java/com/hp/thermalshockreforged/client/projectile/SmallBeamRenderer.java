/*
 * Draws small legacy beams by reusing the firearm bullet mesh with a different texture, for any
 * LegacyArrowEntity subtype. The FirearmBulletRenderer layer has to be registered and has to
 * contain a "group" part before this renderer is built.
 */
package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.client.PartProjectileRenderer;
import com.hp.thermalshockreforged.client.weapons.FirearmBulletRenderer;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Small legacy beam using the firearm bullet mesh with the zerkglow texture. */
public final class SmallBeamRenderer<T extends LegacyArrowEntity> extends PartProjectileRenderer<T> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "textures/entities/zerkglow.png");

    public SmallBeamRenderer(EntityRendererProvider.Context context) {
        // Shares the firearm bullet's baked "group" part, so changing that mesh also changes this
        // beam.
        super(context, context.bakeLayer(FirearmBulletRenderer.LAYER).getChild("group"), TEXTURE);
    }
}
