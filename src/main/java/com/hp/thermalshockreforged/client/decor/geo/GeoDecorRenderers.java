/*
 * Registers the client-side rendering for the geo decor blocks: one GeckoLib block-entity renderer
 * per GeoDecorKind, a no-op renderer for the BrimstoneCakeConsumption entity, sprite providers for
 * the hologram particles, hit-particle handling for the decor part block, and a GeckoLib item
 * renderer for each kind's item. Block and item renderers share the private Model, which picks
 * model, texture and animation files from the kind and, for some kinds, from a blockstate variant.
 * For the FRIGID_ALTAR kind, the block renderer stores a looping time value in the render state
 * during addRenderData and reads it back in submit to draw a beacon-style beam. That renderer also
 * widens its culling rules so the tall beam stays visible.
 */
package com.hp.thermalshockreforged.client.decor.geo;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.client.particle.AaaStationaryParticle;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.decor.geo.BrimstoneCakeConsumption;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.DecorPartBlock;
import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorItem;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.geo.ShalePotBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.jspecify.annotations.Nullable;

public final class GeoDecorRenderers {
    /**
     * Each kind gets its own renderer instance, so the renderer can tell from its kind whether to
     * draw the beam.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        for (GeoDecorKind kind : GeoDecorKind.values()) {
            event.registerBlockEntityRenderer(GeoDecorContent.entity(kind), context -> new BlockRenderer(context, kind));
        }
        // The consumption entity has nothing to draw, so NoopRenderer gives it a client renderer
        // with no visual.
        event.registerEntityRenderer(BrimstoneCakeConsumption.TYPE.get(), NoopRenderer::new);
    }

    public static void particles(RegisterParticleProvidersEvent event) {
        // Particle types are matched to effect names by list position: index 0 becomes "holo1",
        // index 1 "holo2", and so on. Reordering HOLOGRAM_PARTICLES changes which effect name each
        // type gets.
        for (int index = 0; index < GeoDecorContent.HOLOGRAM_PARTICLES.size(); index++) {
            String effect = "holo" + (index + 1);
            event.registerSpriteSet(GeoDecorContent.HOLOGRAM_PARTICLES.get(index).get(),
                    sprites -> new AaaStationaryParticle.Provider(sprites, effect, 0, SingleQuadParticle.Layer.OPAQUE, true, false, 0));
        }
    }

    public static void extensions(RegisterClientExtensionsEvent event) {
        event.registerBlock(new IClientBlockExtensions() {
            // Redirects hit particles of a decor part block to the main block that
            // DecorPartBlock.main resolves, so cracks appear at the main block's position. When no
            // main block is found, nothing is spawned. Returning true keeps the vanilla hit
            // particles from also being added.
            public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
                if (target instanceof BlockHitResult hit && level instanceof ClientLevel client) {
                    BlockPos main = DecorPartBlock.main(level, hit.getBlockPos(), state);
                    if (main != null) client.addBreakingBlockEffect(main, hit.getDirection(), hit);
                }
                return true;
            }

            // Returning true suppresses the vanilla destroy particles for part blocks, and no
            // replacement is spawned.
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                return true;
            }
        }, GeoDecorContent.DECOR_PART.get());
        // Each decor item gets its own item renderer with a fresh Model, which resolves its files
        // from the GeoDecorItem's kind.
        for (GeoDecorKind kind : GeoDecorKind.values()) {
            GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new Model<>())), GeoDecorContent.item(kind));
        }
    }

    private static final class BlockRenderer extends TsrGeoBlockRenderer<GeoDecorBlockEntity> {
        /**
         * Carries the beam animation time from addRenderData to submit through the render state.
         * It is only set for beacon renderers, so its absence in submit means no beam is drawn.
         */
        private static final DataTicket<Float> BEAM_TIME = DataTicket.create("thermal_shock_reforged:decor_beam_time", Float.class);
        private static final int BEAM_COLOR = 0xFF5FD4FF;
        private static final int BEAM_RANGE = 256;
        private final boolean beacon;

        private BlockRenderer(BlockEntityRendererProvider.Context context, GeoDecorKind kind) {
            super(context, new Model<>());
            beacon = kind == GeoDecorKind.FRIGID_ALTAR;
        }

        @Override
        public void addRenderData(GeoDecorBlockEntity entity, @Nullable Void relatedObject, BlockEntityRenderState state, float partialTick) {
            if (beacon && entity.getLevel() != null) {
                // The game time is folded into a 40-tick cycle before the partial tick is added,
                // e.g. game time 85 with partial tick 0.5 gives 5.5. Nothing is stored when the
                // block entity has no level.
                state.addGeckolibData(BEAM_TIME, Math.floorMod(entity.getLevel().getGameTime(), 40) + partialTick);
            }
        }

        @Override
        public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector renderTasks, CameraRenderState cameraRenderState) {
            // The model is drawn first, then the beam is drawn with the same pose.
            super.submit(state, poseStack, renderTasks, cameraRenderState);
            Float time = state.getGeckolibData(BEAM_TIME);
            if (time == null) return;
            // The beam runs from the block up to y 2048, e.g. a block at y 64 gets height 1984. At
            // or above y 2047 the height is 1 or less and no beam is drawn.
            int height = 2048 - state.blockPos.getY();
            if (height <= 1) return;
            BeaconRenderer.submitBeaconBeam(poseStack, renderTasks, BeaconRenderer.BEAM_LOCATION, 1, time, 1, height, BEAM_COLOR, 0.2F, 0.25F);
        }

        @Override
        public boolean shouldRenderOffScreen() {
            // Beacon renderers are drawn off screen so the beam still shows when the block itself
            // is out of view.
            return beacon || super.shouldRenderOffScreen();
        }

        @Override
        public boolean shouldRender(GeoDecorBlockEntity entity, Vec3 camera) {
            if (!beacon) return super.shouldRender(entity, camera);
            // Visibility uses only horizontal distance. Both points are flattened to y 0, and the
            // beam renders while the camera is within BEAM_RANGE blocks of the block's centre,
            // whatever the height difference.
            return Vec3.atCenterOf(entity.getBlockPos()).multiply(1, 0, 1).closerThan(camera.multiply(1, 0, 1), BEAM_RANGE);
        }

        @Override
        public AABB getRenderBoundingBox(GeoDecorBlockEntity entity) {
            if (!beacon) return super.getRenderBoundingBox(entity);
            BlockPos pos = entity.getBlockPos();
            // The box covers the block's column up to y 2048, so frustum culling keeps the beam
            // while any part of it is in view.
            return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, 2048.0, pos.getZ() + 1);
        }
    }

    /**
     * Shared by the block and item renderers. T must be a GeoDecorBlockEntity or a GeoDecorItem,
     * since any other animatable is cast to GeoDecorItem.
     */
    private static final class Model<T extends GeoAnimatable> extends TsrGeoModel<T> {
        private GeoDecorKind kind(T entity) {
            return entity instanceof GeoDecorBlockEntity block ? block.kind : ((GeoDecorItem) entity).kind;
        }

        private String civilianAsset(T entity) {
            // Items have no blockstate and use variant 0. Variant 6 maps to "neon_lime_sootling",
            // and any other n maps to "civil" + (n + 1), e.g. 0 gives "civil1".
            int variant = entity instanceof GeoDecorBlockEntity block ? block.getBlockState().getValue(DialogueBlock.VARIANT) : 0;
            return variant == 6 ? "neon_lime_sootling" : "civil" + (variant + 1);
        }

        @Override
        public Identifier getModelResource(T entity) {
            // Civilians pick their model by variant, while other kinds use the path stored on
            // their kind.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", kind(entity) == GeoDecorKind.CIVILIAN ? civilianAsset(entity) : kind(entity).model);
        }

        @Override
        public Identifier getTextureResource(T entity) {
            String texture = kind(entity).texture;
            // Capsule block entities override the kind's texture by their VARIANT value. Values
            // outside 1 to 4 fall back to "capsule".
            if (entity instanceof GeoDecorBlockEntity block && block.kind == GeoDecorKind.CAPSULE) {
                String name;
                switch (block.getBlockState().getValue(CapsuleBlock.VARIANT)) {
                    case 1 -> name = "capsule_errant";
                    case 2 -> name = "capsule_frostilyte";
                    case 3 -> name = "capsule_kilolyte";
                    case 4 -> name = "capsule_ripple";
                    default -> name = "capsule";
                }
                texture = "textures/block/" + name + ".png";
            }
            // Shale pots use pot1, pot2 and so on, by variant plus one. Civilians reuse the
            // civilian asset name, except the neon lime variant, whose texture is named
            // neon_sootling.
            if (entity instanceof GeoDecorBlockEntity block && block.kind == GeoDecorKind.SHALE_POT) texture = "textures/block/pot" + (block.getBlockState().getValue(ShalePotBlock.VARIANT) + 1) + ".png";
            if (kind(entity) == GeoDecorKind.CIVILIAN) texture = "textures/block/" + (civilianAsset(entity).equals("neon_lime_sootling") ? "neon_sootling" : civilianAsset(entity)) + ".png";
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", texture);
        }

        public Identifier getAnimationResource(T entity) {
            // Animations follow the same choice as models: civilians by variant, other kinds from
            // the kind.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", kind(entity) == GeoDecorKind.CIVILIAN ? civilianAsset(entity) : kind(entity).animation);
        }
    }
}
