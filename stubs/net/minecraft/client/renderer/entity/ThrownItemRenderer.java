// Stand-in for Minecraft's ThrownItemRenderer: draws a thrown entity as the item it supplies (records the item only).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T, ThrownItemRenderState> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ThrownItemRenderState createRenderState() { return new ThrownItemRenderState(); }

    @Override public void extractRenderState(T entity, ThrownItemRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.item = entity.getItem().copy();
    }
}
