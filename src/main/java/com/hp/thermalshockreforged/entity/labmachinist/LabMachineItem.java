/*
 * Lets a lab machine block be held and placed as an item, with GeckoLib animation. Each item keeps
 * a wallbore flag fixed at construction and builds its own animation instance cache when the item
 * is created. It registers one controller whose predicate keeps running whatever animation is
 * already set. Building the renderer is handed to GeoRenderProviders.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public final class LabMachineItem extends BlockItem implements GeoItem {
    /**
     * Fixed by the constructor argument and never changed; nothing in this class reads it.
     */
    public final boolean wallbore;

    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) { GeoRenderProviders.accept(this, consumer); }

    /**
     * Built once when the item is created, so getAnimatableInstanceCache always returns this same
     * cache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public LabMachineItem(Block block, boolean wallbore) {
        super(block, ModRegistration.blockItem(block));
        this.wallbore = wallbore;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns CONTINUE and the transition length is 0, so this controller
        // never picks an animation itself and only keeps the current one playing.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, event -> PlayState.CONTINUE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }
}
