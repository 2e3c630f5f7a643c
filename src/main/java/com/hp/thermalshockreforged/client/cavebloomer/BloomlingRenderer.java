package com.hp.thermalshockreforged.client.cavebloomer;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.hp.thermalshockreforged.client.geo.GeoEyesLayer;
import com.hp.thermalshockreforged.client.geo.TsrGeoEntityRenderer;
import com.hp.thermalshockreforged.client.geo.TsrGeoModel;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Client renderer for the early-game bloomers (BUDDING and DANDY), told apart by the
 * {@code dandy} flag:
 *
 * <ul>
 *   <li>Translucent body via {@code entityTranslucent}.
 *   <li>Head tracking (always-on).
 *   <li>BUDDING (non-dandy) carries a glow layer ({@code budding_glow}); DANDY carries none.
 *   <li>DANDY's display scale is {@code 0.8}, BUDDING's {@code 1.0}.
 * </ul>
 *
 * <p>Each variant picks its model and animation via {@link BloomlingEntity#modelStem()}.
 */
public final class BloomlingRenderer extends TsrGeoEntityRenderer<BloomlingEntity> {

    public BloomlingRenderer(final EntityRendererProvider.Context context, final boolean dandy) {
        super(context, new Model());
        this.shadowRadius = 0.5F;
        // DANDY renders at 80% of model size, and BUDDING at full size.
        this.withScale(dandy ? 0.8F : 1.0F);
        // Only BUDDING gets the glow layer. The choice is fixed when the renderer is built, so it
        // follows the registration flag rather than the entity's dandy().
        if (!dandy) {
            this.withRenderLayer(new Glow(this));
        }
    }

    /** Picks the variant bundle ({@link BloomlingEntity#modelStem()}) and the entity's
     * texture; the head always tracks its target. */
    private static final class Model extends TsrGeoModel<BloomlingEntity> {
        @Override
        public Identifier getModelResource(final BloomlingEntity animatable) {
            // modelStem() names both the geometry and the animation file, so each variant's two
            // assets must share a stem.
            return resource(animatable.modelStem());
        }

        @Override
        public Identifier getAnimationResource(final BloomlingEntity animatable) {
            return resource(animatable.modelStem());
        }

        @Override
        public Identifier getTextureResource(final BloomlingEntity animatable) {
            return resource("textures/entities/" + animatable.texture() + ".png");
        }

        @Override
        public void adjustBones(final GeoRenderState state, final BoneSnapshots bones) {
            lookAt(state, bones, "head");
        }
    }

    @Override
    protected RenderType visibleRenderType(final EntityRenderState state, final Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    private static Identifier resource(final String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    /** The dandy flag rides the render data so {@link #getDeathMaxRotation} can pick whether
     * the bloomer keels over in death (dandy: the default angle; budding: flat). */
    private static final DataTicket<Boolean> DANDY =
            DataTicket.create("thermal_shock_reforged:bloomling_dandy", Boolean.class);

    @Override
    public void addRenderData(final BloomlingEntity entity, final Void relatedObject, final EntityRenderState state, final float partialTick) {
        // super runs first so the base render data is filled in before the dandy flag is added.
        super.addRenderData(entity, relatedObject, state, partialTick);
        state.addGeckolibData(DANDY, entity.dandy());
    }

    @Override
    protected float getDeathMaxRotation(final GeoRenderState state) {
        // If DANDY is missing, the lookup falls back to false, so the body lies flat at zero
        // rotation rather than taking the default angle.
        return state.getOrDefaultGeckolibData(DANDY, false) ? super.getDeathMaxRotation(state) : 0.0F;
    }

    /** BUDDING's {@code budding_glow} overlay. */
    private static final class Glow extends GeoEyesLayer<BloomlingEntity, Void, EntityRenderState> {
        /**
         * Built once at class load and shared by every render call.
         */
        private static final Identifier TEXTURE = resource("textures/entities/budding_glow.png");

        private Glow(final BloomlingRenderer renderer) {
            super(renderer);
        }

        @Override
        protected Identifier texture(final BloomlingEntity animatable) {
            return TEXTURE;
        }

    }
}
