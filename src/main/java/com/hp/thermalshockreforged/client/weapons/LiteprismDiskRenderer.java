/*
 * Builds and registers the baked model layer for the liteprism disk projectile, then renders its
 * bone part with a fixed texture through the shared part projectile renderer. The layers method
 * registers the mesh under LAYER, and the constructor bakes that same LAYER, so the definition has
 * to be registered before the renderer is built. The mesh is a flat ring of thin boxes: the bone's
 * own pair plus three children turned about Y.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.PartProjectileRenderer;
import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class LiteprismDiskRenderer extends PartProjectileRenderer<LiteprismDiskProjectileEntity> {
    /**
     * The same layer location is used both to register the mesh and to bake it, so the two must
     * stay identical.
     */
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "modellitediskproj"), "main");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/liteprism_disk_proj.png");

    public LiteprismDiskRenderer(EntityRendererProvider.Context context) {
        // Only the bone child is handed on; the three rotated cubes are its children, so they
        // render along with it.
        super(context, context.bakeLayer(LAYER).getChild("bone"), TEXTURE);
    }

    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            MeshDefinition mesh = new MeshDefinition();
            // The bone sits 23.5 units down and is turned a quarter turn (1.5708 rad) about Z.
            PartDefinition bone = mesh.getRoot().addOrReplaceChild("bone", CubeListBuilder.create()
                    .texOffs(0, 24).addBox(-3.0F, -0.5F, 6.0F, 6.0F, 1.0F, 2.0F)
                    .texOffs(18, 8).addBox(-8.0F, -0.5F, -3.0F, 2.0F, 1.0F, 6.0F),
                    PartPose.offsetAndRotation(0.0F, 23.5F, 0.0F, 0.0F, 0.0F, 1.5708F));
            // mirror() flips the texture on the first box only, and mirror(false) resets it before
            // the second box.
            bone.addOrReplaceChild("cube_r1", CubeListBuilder.create()
                    .texOffs(0, 8).mirror().addBox(5.75F, -1.0F, -3.5F, 2.0F, 1.0F, 7.0F).mirror(false)
                    .texOffs(0, 0).addBox(-7.75F, -1.0F, -3.5F, 2.0F, 1.0F, 7.0F),
                    PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, 0.0F, 0.7854F, 0.0F));
            // Same boxes as cube_r1 but turned the other way about Y, with the two texture offsets
            // swapped between the boxes.
            bone.addOrReplaceChild("cube_r2", CubeListBuilder.create()
                    .texOffs(0, 0).mirror().addBox(5.75F, -1.0F, -3.5F, 2.0F, 1.0F, 7.0F).mirror(false)
                    .texOffs(0, 8).addBox(-7.75F, -1.0F, -3.5F, 2.0F, 1.0F, 7.0F),
                    PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, 0.0F, -0.7854F, 0.0F));
            // The 0.5 offset plus box y from -1 to 0 gives -0.5 to 0.5, the same height as the
            // bone's own boxes, so this half-turn copy lines up with them.
            bone.addOrReplaceChild("cube_r3", CubeListBuilder.create()
                    .texOffs(18, 8).addBox(-8.0F, -1.0F, -3.0F, 2.0F, 1.0F, 6.0F)
                    .texOffs(0, 24).addBox(-3.0F, -1.0F, 6.0F, 6.0F, 1.0F, 2.0F),
                    PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, 0.0F, 3.1416F, 0.0F));
            // Every texOffs above must fit within this 48 by 48 texture sheet.
            return LayerDefinition.create(mesh, 48, 48);
        });
    }
}
