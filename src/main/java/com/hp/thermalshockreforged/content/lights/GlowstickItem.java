/*
 * Item form of the glowstick block with GeckoLib support: rendering comes from GeoRenderProviders,
 * and a single controller returns CONTINUE without choosing an animation, so whatever animation is
 * set keeps running.
 */
package com.hp.thermalshockreforged.content.lights;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class GlowstickItem extends BlockItem implements GeoItem {
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public GlowstickItem(Block block, Item.Properties properties) {
        // The properties pass through ModRegistration.blockItem together with the block before
        // reaching the BlockItem constructor.
        super(block, ModRegistration.blockItem(block, properties));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // This lambda never returns STOP, so this controller never halts playback itself.
        registrar.add(new LegacyAnimationController<>(this, "controller", 0, state -> PlayState.CONTINUE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
