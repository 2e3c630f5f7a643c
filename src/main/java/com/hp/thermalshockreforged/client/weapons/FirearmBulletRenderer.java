/*
 * Draws the flintsteel rifle and hailfall bullets as one long textured box through the shared
 * part-projectile renderer, and gives the two sound entity types a renderer that draws nothing.
 * layers must register the box's layer definition before the constructor bakes LAYER. The
 * constructor looks up the child part by the same name, "group", that layers creates.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.PartProjectileRenderer;
import com.hp.thermalshockreforged.content.weapons.FirearmBulletEntity;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class FirearmBulletRenderer extends PartProjectileRenderer<FirearmBulletEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "model_small_laser_beam"), "main");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/gruntglow.png");

    public FirearmBulletRenderer(EntityRendererProvider.Context context) {
        super(context, context.bakeLayer(LAYER).getChild("group"), TEXTURE);
    }

    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            MeshDefinition mesh = new MeshDefinition();
            // The box spans x -3..1, y -3..1 and z -16..32. The part offset moves it to x -2..2, y
            // 13..17 and z -24..24, so it is 4 wide, 4 tall and 48 long, centred on x and z.
            mesh.getRoot().addOrReplaceChild("group", CubeListBuilder.create().texOffs(0, 0)
                            .addBox(-3.0F, -3.0F, -16.0F, 4.0F, 4.0F, 48.0F, new CubeDeformation(0.0F)),
                    PartPose.offset(1.0F, 16.0F, -8.0F));
            // The texture sheet is 128 by 128, and texOffs(0, 0) maps the box from its top-left
            // corner.
            return LayerDefinition.create(mesh, 128, 128);
        });
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(WeaponContent.FLINTSTEEL_RIFLE_BULLET.get(), FirearmBulletRenderer::new);
        event.registerEntityRenderer(WeaponContent.HAILFALL_BULLET.get(), FirearmBulletRenderer::new);
        // Each entity type needs a renderer, and NoopRenderer fills that slot for the two sound
        // entities without drawing anything.
        event.registerEntityRenderer(WeaponContent.RIFLE_CYCLE_SOUND.get(), NoopRenderer::new);
        event.registerEntityRenderer(WeaponContent.SPELEOTHEM_SOUND.get(), NoopRenderer::new);
    }
}
