/*
 * Renders attack carrier entities with the cod model baked from the vanilla cod layer, a fixed
 * texture and a shadow radius of zero. It uses the plain living-entity render state. It reports
 * the body as never visible, so the model is not drawn as a normal body.
 */
package com.hp.thermalshockreforged.client.attack;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;

import net.minecraft.client.model.animal.fish.CodModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public final class AttackCarrierRenderer<T extends AttackCarrierBody>
        extends MobRenderer<T, LivingEntityRenderState, CodModel> {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "textures/entities/zerkglow.png");

    public AttackCarrierRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius; zero means no ground shadow under the entity.
        super(context, new CodModel(context.bakeLayer(ModelLayers.COD)), 0.0F);
        ThermalShockReforged.LOGGER.debug(
                "Attack carrier renderer initialized with legacy Cod model and zero shadow");
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }

    @Override
    protected boolean isBodyVisible(LivingEntityRenderState state) {
        // Returns false for every state, so the cod body is hidden whatever the entity's own
        // invisibility flag says.
        return false;
    }
}
