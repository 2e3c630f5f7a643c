/*
 * Registers client rendering for three orb entities: two share a nested-cube model built here,
 * each with its own texture, and the third is drawn as a thrown item. The layer definition made in
 * layers() is baked under LAYER when each Renderer is built, so both registrations are needed. The
 * model's head spins with entity age, and the normal body pass is turned off so the model appears
 * only through an eyes-style layer using the same texture.
 */
package com.hp.thermalshockreforged.client.orb;

import com.hp.thermalshockreforged.client.geo.LegacyEyesRenderType;
import com.hp.thermalshockreforged.entity.orb.OrbContent;
import com.hp.thermalshockreforged.entity.orb.OrbEntityBase;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class OrbRenderers {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "model_tale_orb"), "main");

    private OrbRenderers() {
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast lets each registered type fit the renderer's generic bound.
        event.registerEntityRenderer((EntityType) OrbContent.STOPPER_ORB.get(), context -> new Renderer<>(context, "stopper_orb_trans"));
        event.registerEntityRenderer((EntityType) OrbContent.MOVER_ORB.get(), context -> new Renderer<>(context, "mover_orb_trans"));
        event.registerEntityRenderer((EntityType) OrbContent.WHISTLER_NOTE.get(), ThrownItemRenderer::new);
    }

    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAYER, () -> {
            MeshDefinition mesh = new MeshDefinition();
            // Three concentric cubes, 16, 12 and 8 units wide, all centred on a pivot 16 units
            // down; the 16 cube uses a 64 by 32 UV area at 0,0, the 12 cube 48 by 24 at 0,32, and
            // the 8 cube 32 by 16 at 48,32, which ends at x 80 inside the 80 by 80 texture.
            mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-8, -8, -8, 16, 16, 16)
                    .texOffs(0, 32).addBox(-6, -6, -6, 12, 12, 12)
                    .texOffs(48, 32).addBox(-4, -4, -4, 8, 8, 8),
                    PartPose.offset(0, 16, 0));
            return LayerDefinition.create(mesh, 80, 80);
        });
    }

    /**
     * Nested cubes whose head slowly rotates around its x axis over time.
     */
    private static final class TaleOrbModel extends EntityModel<LivingEntityRenderState> {
        private final ModelPart head;

        private TaleOrbModel(ModelPart root) {
            super(root);
            this.head = root.getChild("head");
        }

        @Override
        public void setupAnim(LivingEntityRenderState state) {
            super.setupAnim(state);
            // The angle is in radians, so at 20 ticks per second it turns one radian per second
            // and a full turn takes about 126 ticks.
            this.head.xRot = state.ageInTicks / 20F;
        }
    }

    private static final class Renderer<T extends OrbEntityBase> extends MobRenderer<T, LivingEntityRenderState, TaleOrbModel> {
        private final Identifier texture;

        private Renderer(EntityRendererProvider.Context context, String path) {
            // The shadow radius is zero, so the orb casts no shadow.
            super(context, new TaleOrbModel(context.bakeLayer(LAYER)), 0F);
            this.texture = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/" + path + ".png");
            // The eyes layer receives the same texture the model uses.
            addLayer(new Eyes(this, texture));
        }

        @Override
        public LivingEntityRenderState createRenderState() {
            return new LivingEntityRenderState();
        }

        @Override
        public Identifier getTextureLocation(LivingEntityRenderState renderState) {
            return texture;
        }

        @Override
        protected boolean isBodyVisible(LivingEntityRenderState renderState) {
            // The base body pass is skipped, so what is seen of the model is drawn by the Eyes
            // layer added in the constructor.
            return false;
        }
    }

    private static final class Eyes extends EyesLayer<LivingEntityRenderState, TaleOrbModel> {
        private final RenderType renderType;

        private Eyes(RenderLayerParent<LivingEntityRenderState, TaleOrbModel> parent, Identifier texture) {
            super(parent);
            // The render type is built once per layer from the texture and returned on every
            // frame.
            this.renderType = LegacyEyesRenderType.get(texture);
        }

        @Override
        public RenderType renderType() {
            return renderType;
        }
    }
}
