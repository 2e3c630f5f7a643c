/*
 * Block item for an outcrop that is rendered through GeckoLib, using the shared render providers
 * and a single controller with no animation of its own.
 */
package com.hp.thermalshockreforged.content.outcrops;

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

public final class OutcropItem extends BlockItem implements GeoItem {
	/**
	 * Per-item animation cache that GeckoLib reads through getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	public final OutcropKind kind;

	public OutcropItem(Block block, OutcropKind kind) {
		// Item properties come from the shared helper for the given block.
		super(block, ModRegistration.blockItem(block));
		this.kind = kind;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		// The renderer is supplied by the shared helper rather than built here.
		GeoRenderProviders.accept(this, consumer);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// This controller always continues and never sets an animation.
		controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> PlayState.CONTINUE));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}
}
