/*
 * Draws the magnetic bomb projectile with a GeckoLib model plus a glow layer drawn on top of it.
 * The base texture comes from the entity, while the glow texture depends on the entity's epsilon
 * flag. Translucent rendering lets alpha in both textures show through, and the death rotation is
 * zeroed so the bomb does not tip over as it dies. Geometry and animation both use the
 * "magnetic_bomb" id.
 */
package com.hp.thermalshockreforged.client.projectile;

import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class MagneticBombRenderer extends TsrGeoEntityRenderer<MagneticBombEntity> {
    public MagneticBombRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.shadowRadius = 0.5f;
        // The glow layer is added here, so it is drawn on each frame after the base model.
        this.withRenderLayer(new Glow(this));
    }

    @Override
    protected RenderType visibleRenderType(net.minecraft.client.renderer.entity.state.EntityRenderState state,
            Identifier texture) {
        // Translucent so the base texture's alpha is honoured.
        return RenderTypes.entityTranslucent(texture);
    }

    @Override
    protected float getDeathMaxRotation(GeoRenderState state) {
        // A maximum death rotation of 0 keeps the bomb upright while it is dying.
        return 0;
    }

    private static final class Glow extends GeoEyesLayer<MagneticBombEntity, Void, net.minecraft.client.renderer.entity.state.EntityRenderState> {
        private Glow(MagneticBombRenderer parent) {
            super(parent);
        }

        @Override
        protected Identifier texture(MagneticBombEntity entity) {
            // Example: epsilon() true loads textures/entities/epsilon_bomb.png, otherwise
            // textures/entities/magnetic_bomb_glow.png.
            return path("textures/entities/" + (entity.epsilon() ? "epsilon_bomb" : "magnetic_bomb_glow") + ".png");
        }
    }

    private static final class Model extends TsrGeoModel<MagneticBombEntity> {
        @Override
        public Identifier getModelResource(MagneticBombEntity entity) {
            return path("magnetic_bomb");
        }

        @Override
        public Identifier getTextureResource(MagneticBombEntity entity) {
            // The base skin is named by the entity, so one mesh can carry several skins.
            return path("textures/entities/" + entity.texture() + ".png");
        }

        @Override
        public Identifier getAnimationResource(MagneticBombEntity entity) {
            return path("magnetic_bomb");
        }
    }

    /**
     * Builds ids under the mod namespace for the model, animation and texture lookups.
     */
    private static Identifier path(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }
}
