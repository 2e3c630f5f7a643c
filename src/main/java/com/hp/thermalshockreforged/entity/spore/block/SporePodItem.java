/*
 * The item form of the spore pod, rendered and animated through GeckoLib. Its renderer comes from
 * GeoRenderProviders and its properties pass through ModRegistration.blockItem, and it has one
 * controller that sets no animation.
 */
package com.hp.thermalshockreforged.entity.spore.block;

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

public final class SporePodItem
    extends BlockItem
    implements GeoItem
{
    @Override
    public void createGeoRenderer(
        Consumer<GeoRenderProvider> consumer
    )
    {
        // Delegates renderer setup to the shared GeoRenderProviders helper with this item.
        GeoRenderProviders.accept(
            this,
            consumer
        );
    }

    /**
     * Holds the animation state for this item's controller.
     */
    private final AnimatableInstanceCache animations =
        GeckoLibUtil.createInstanceCache(this);

    public SporePodItem(
        Block block,
        Item.Properties properties
    )
    {
        // Properties are first passed through ModRegistration.blockItem together with the block
        // before BlockItem receives them.
        super(
            block,
            ModRegistration.blockItem(
                block,
                properties
            )
        );
    }

    @Override
    public void registerControllers(
        AnimatableManager.ControllerRegistrar controllers
    )
    {
        // The predicate always returns CONTINUE without setting any animation.
        controllers.add(
            new LegacyAnimationController<>(
                this,
                "controller",
                0,
                state -> PlayState.CONTINUE
            )
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache()
    {
        return animations;
    }
}
