package com.hp.thermalshockreforged.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Renderer for task entities that have no look. The renderer lookup succeeds, and submit draws
 * nothing.
 */
public final class InvisibleRenderer<T extends Entity> extends EntityRenderer<T, EntityRenderState> {
    public InvisibleRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
