/*
 * Draws the net bullet from a hand-built model layer holding one flat textured square. layers must
 * register LAYER before any renderer is made, because the constructor bakes that layer and takes
 * its "bone" child to pass to the shared projectile renderer with the net texture. The mesh is a
 * 32 x 32 plane of zero thickness, turned by quarter and half turns so that it faces the right
 * way.
 */
package com.hp.thermalshockreforged.client.projectile;

import com.hp.thermalshockreforged.client.PartProjectileRenderer;
import com.hp.thermalshockreforged.entity.projectile.NetBulletEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class NetBulletRenderer extends PartProjectileRenderer<NetBulletEntity> {
    /**
     * Key that ties the registered mesh in layers to the bake call in the constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "model_net_proj"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "textures/entities/net_proj.png");

    public NetBulletRenderer(EntityRendererProvider.Context context) {
        // The child name "bone" must match the part added in layers, or the lookup fails.
        super(context, context.bakeLayer(LAYER).getChild("bone"), TEXTURE);
    }

    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            // -1.5708 radians is about -pi/2, a quarter turn about the z axis; 23.5 moves the part
            // down toward the model's base.
            PartDefinition bone = root.addOrReplaceChild("bone", CubeListBuilder.create(),
                    PartPose.offsetAndRotation(0f, 23.5f, 0f, 0f, 0f, -1.5708f));
            // Width 0 in x with 32 in y and z makes a single flat square.
            bone.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(0, 0)
                            .addBox(0f, -17f, -9f, 0f, 32f, 32f, new CubeDeformation(0f)),
                    PartPose.offsetAndRotation(0f, .5f, 7f, 0f, 3.1416f, 0f));
            // The texture is mapped as a 64 x 64 sheet starting at offset 0,0.
            return LayerDefinition.create(mesh, 64, 64);
        });
    }
}
