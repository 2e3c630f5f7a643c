/*
 * Hooks the door renderers into the client registration events: one block-entity renderer per
 * DoorKind and one item render provider per door item. The block and item paths each build their
 * own Model. That model reads the DoorKind off whatever it renders, so one class serves both.
 * Model, animation and texture are all derived from the kind's asset string under the
 * thermal_shock_reforged namespace.
 */
package com.hp.thermalshockreforged.client.doors;

import com.geckolib.animatable.GeoAnimatable;
import com.hp.thermalshockreforged.client.geo.TsrGeoBlockRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoItemRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.client.geo.TsrRenderProvider;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.content.doors.DoorKind;
import com.hp.thermalshockreforged.content.doors.SpecialDoorBlockEntity;
import com.hp.thermalshockreforged.content.doors.SpecialDoorItem;
import com.hp.thermalshockreforged.content.doors.SpecialDoorsContent;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Renderer registration for the special doors: block entities and items share one model per kind.
 */
public final class SpecialDoorRenderers {
    /**
     * Goes through every DoorKind, so each kind's block entity type gets a renderer. The
     * constructor reference makes a fresh BlockRenderer, and so a fresh Model, for each context it
     * is called with.
     */
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        for (DoorKind kind : DoorKind.values())
            event.registerBlockEntityRenderer(SpecialDoorsContent.entity(kind), BlockRenderer::new);
    }

    /**
     * The supplier builds a new item renderer each time the provider asks for one. A separate
     * provider of the same shape is registered for each kind's item.
     */
    public static void extensions(RegisterClientExtensionsEvent event) {
        for (DoorKind kind : DoorKind.values())
            GeoRenderProviders.register(TsrRenderProvider.item(() -> new TsrGeoItemRenderer<>(new Model<>())), SpecialDoorsContent.item(kind));
    }

    private static final class BlockRenderer extends TsrGeoBlockRenderer<SpecialDoorBlockEntity> {
        private BlockRenderer(BlockEntityRendererProvider.Context context) {
            super(context, new Model<>());
        }
    }

    /** Resolves assets from the door kind carried by either the block entity or the item. */
    private static final class Model<T extends GeoAnimatable> extends TsrGeoModel<T> {
        /**
         * Anything that is not a SpecialDoorBlockEntity is cast to SpecialDoorItem, so this model
         * may only be given those two types.
         */
        private DoorKind kind(T instance) {
            return instance instanceof SpecialDoorBlockEntity door ? door.kind : ((SpecialDoorItem) instance).kind;
        }

        @Override
        public Identifier getModelResource(T instance) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", kind(instance).asset);
        }

        @Override
        public Identifier getTextureResource(T instance) {
            // Only the texture adds a folder and an extension. An asset of abc resolves to
            // thermal_shock_reforged:textures/block/abc.png, while the model and animation use abc
            // as it stands.
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/block/" + kind(instance).asset + ".png");
        }

        public Identifier getAnimationResource(T instance) {
            return Identifier.fromNamespaceAndPath("thermal_shock_reforged", kind(instance).asset);
        }
    }
}
