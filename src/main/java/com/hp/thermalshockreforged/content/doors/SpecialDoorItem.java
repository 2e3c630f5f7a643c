/*
 * Serves as the block item for one door kind and is animated through GeckoLib. createGeoRenderer
 * passes renderer setup to GeoRenderProviders, and a single controller loops animation "0" with no
 * conditions. The item keeps the DoorKind it was built with.
 */
package com.hp.thermalshockreforged.content.doors;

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

public final class SpecialDoorItem extends BlockItem implements GeoItem {

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public final DoorKind kind;

    public SpecialDoorItem(Block block, DoorKind kind) {
        // The item properties come from ModRegistration.blockItem for the same block that the item
        // places.
        super(block, ModRegistration.blockItem(block));
        this.kind = kind;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Unlike the block entity, the item never reads state, so it always shows the looping idle
        // animation.
        registrar.add(new LegacyAnimationController<>(this, "controller", 0,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
