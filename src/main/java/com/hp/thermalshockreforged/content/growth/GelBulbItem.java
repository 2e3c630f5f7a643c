/*
 * Item form of the gel bulb, drawn through GeckoLib. Renderer setup is delegated to
 * GeoRenderProviders, and its single controller always loops the idle animation "0", regardless of
 * any block state.
 */
package com.hp.thermalshockreforged.content.growth;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public final class GelBulbItem extends BlockItem implements GeoItem {
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * Per-item animation instance cache, which GeckoLib reads back through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public GelBulbItem(Block block) {
        super(block, ModRegistration.blockItem(block));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Unlike the block entity's idle controller, this one has no stop condition, so the item
        // never plays the numbered one-shot animations.
        registrar.add(new LegacyAnimationController<>(this, "controller", 0, state ->
                state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
