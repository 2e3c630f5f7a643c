/*
 * Item form of a crop block with its own GeckoLib cache and a single controller. Six listed crop
 * kinds loop animation "0", and every other kind gets no animation. Rendering is handed off
 * through GeoRenderProviders.
 */
package com.hp.thermalshockreforged.content.farming;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/** Crop block item that loops its idle animation for the animated crop kinds. */
public final class GeoCropItem extends BlockItem implements GeoItem {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public final CropKind kind;

    public GeoCropItem(Block block, CropKind kind) {
        super(block, ModRegistration.blockItem(block));
        this.kind = kind;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The six listed kinds loop animation "0". Any other kind returns CONTINUE without setting
        // an animation, so nothing plays for it.
        registrar.add(new LegacyAnimationController<>(this, "controller", 0, state -> switch (kind) {
            case ANCIENT_SKORIO, ANCIENT_BARBUBBLE, DEWLEAF, HEARTHFLY_BRANCH, NEOFLORM, VOLATINE ->
                    state.setAndContinue(RawAnimation.begin().thenLoop("0"));
            default -> PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer choice is delegated, with this item passed in so the provider can pick by
        // item.
        GeoRenderProviders.accept(this, consumer);
    }
}
