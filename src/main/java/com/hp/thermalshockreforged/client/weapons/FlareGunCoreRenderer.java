/*
 * Draws the flare gun core entity with a geo model whose texture is chosen per entity, using a
 * translucent render type and a 0.5-block shadow.
 */
package com.hp.thermalshockreforged.client.weapons;

import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class FlareGunCoreRenderer extends TsrGeoEntityRenderer<FlareGunCoreEntity> {
    public FlareGunCoreRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        shadowRadius = 0.5F;
    }

    /**
     * Supplies the translucent entity render type in place of the base renderer's choice, so the
     * alpha in the texture is blended.
     */
    @Override
    protected RenderType visibleRenderType(EntityRenderState state, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static final class Model extends TsrGeoModel<FlareGunCoreEntity> {
        @Override public Identifier getModelResource(FlareGunCoreEntity entity) { return resource("flare_core"); }
        /**
         * The texture file comes from the entity's texture() name, so a name "x" resolves to
         * textures/entities/x.png. The model and animation are always flare_core.
         */
        @Override public Identifier getTextureResource(FlareGunCoreEntity entity) { return resource("textures/entities/" + entity.texture() + ".png"); }
        @Override public Identifier getAnimationResource(FlareGunCoreEntity entity) { return resource("flare_core"); }
    }

    private static Identifier resource(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }
}
