/*
 * Holds a projectile's pitch and yaw for rendering, filled from the entity by rotations.
 */
package com.hp.thermalshockreforged.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Carries the rotations a projectile render path needs.
 */
public final class ProjectileRenderState extends EntityRenderState {
    public float xRot;
    public float yRot;

    /**
     * Samples both angles at partialTicks, between the last and current tick. Until this is
     * called, both fields stay 0.
     */
    public void rotations(Entity entity, float partialTicks) {
        this.xRot = entity.getXRot(partialTicks);
        this.yRot = entity.getYRot(partialTicks);
    }
}
