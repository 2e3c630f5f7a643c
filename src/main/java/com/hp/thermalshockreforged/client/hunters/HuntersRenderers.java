/*
 * Registers GeckoLib renderers for four hunter mob types. Each type gets a translucent Renderer
 * wrapped around a Model that maps the entity to resources in the thermal_shock_reforged
 * namespace. The register call hands each type a factory, so a new Renderer and Model pair is
 * built from each renderer context. The three razorwing types share one model and animation name
 * and differ only through what RazorwingEntity::texture returns, while only the frostilyte model
 * turns head tracking on.
 */
package com.hp.thermalshockreforged.client.hunters;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.hunters.FrostilyteEntity;
import com.hp.thermalshockreforged.entity.hunters.HuntersContent;
import com.hp.thermalshockreforged.entity.hunters.RazorwingEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class HuntersRenderers {
    private HuntersRenderers() {
    }

    /**
     * Each lambda builds its own Model. The third Model argument enables head tracking, and only
     * the frostilyte entry sets it.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(HuntersContent.FROSTILYTE.get(), context ->
                new Renderer<>(context, new Model<>("frostilyte_rubicon", FrostilyteEntity::texture, true)));
        event.registerEntityRenderer(HuntersContent.RAZORWING.get(), context ->
                new Renderer<>(context, new Model<>("razorwing", RazorwingEntity::texture, false)));
        event.registerEntityRenderer(HuntersContent.RUBY_ARMOURED_RAZORWING.get(), context ->
                new Renderer<>(context, new Model<>("razorwing", RazorwingEntity::texture, false)));
        event.registerEntityRenderer(HuntersContent.BLOOD_ARMOURED_RAZORWING.get(), context ->
                new Renderer<>(context, new Model<>("razorwing", RazorwingEntity::texture, false)));
    }

    /**
     * Every path, including the bare model names, is put in the thermal_shock_reforged namespace.
     */
    private static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    private static final class Renderer<T extends Mob & GeoEntity> extends TsrGeoEntityRenderer<T> {
        private Renderer(EntityRendererProvider.Context context, TsrGeoModel<T> model) {
            super(context, model);
            // All four hunter types get the same shadow radius and scale.
            shadowRadius = 0.5F;
            withScale(1.0F);
        }

        @Override
        protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
            // Draws the visible pass with a translucent render type, so partly transparent texture
            // pixels blend instead of being cut out.
            return RenderTypes.entityTranslucent(texture);
        }
    }

    private static final class Model<T extends Mob & GeoEntity> extends TsrGeoModel<T> {
        private final String model;
        private final Function<T, String> texture;
        /**
         * When false, adjustBones returns without touching any bone.
         */
        private final boolean head;

        private Model(String model, Function<T, String> texture, boolean head) {
            this.model = model;
            this.texture = texture;
            this.head = head;
        }

        @Override
        public Identifier getModelResource(T entity) {
            return resource(model);
        }

        @Override
        public Identifier getTextureResource(T entity) {
            // Each entity chooses its texture name per instance. For a name "x", this gives
            // thermal_shock_reforged:textures/entities/x.png.
            return resource("textures/entities/" + texture.apply(entity) + ".png");
        }

        @Override
        public Identifier getAnimationResource(T entity) {
            // Uses the same identifier as getModelResource, so one name serves for both the model
            // and the animation.
            return resource(model);
        }

        @Override
        public void adjustBones(GeoRenderState model, BoneSnapshots bones) {
            // Only models built with head set to true pass the "head" bone to lookAt.
            if (!head) return;
            lookAt(model, bones, "head");
        }
    }
}
