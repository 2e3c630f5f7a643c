/*
 * Adapts GeckoLib's animation controller so its predicate is a handler that receives a
 * `LegacyAnimationState` instead of the raw `AnimationTest`. Each time the predicate runs, the
 * lambda wraps the test in a new state object and returns the handler's `PlayState`. The state
 * forwards data lookups, animation setting and current-animation checks to the test. It also
 * derives movement and limb swing from the animatable when that is an entity. The controller
 * reports running or stopped from whether its animation has finished.
 */
package com.hp.thermalshockreforged.compat;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Animation controller that hands its predicate a {@link LegacyAnimationState}
 * wrapping the GeckoLib {@link AnimationTest}.
 */
public class LegacyAnimationController<T extends GeoAnimatable> extends AnimationController<T> {
	@FunctionalInterface
	public interface LegacyAnimationHandler<A extends GeoAnimatable> {
		PlayState handle(LegacyAnimationState<A> state);
	}

	public enum State { STOPPED, RUNNING }

	public LegacyAnimationController(T animatable, String name, int transitionTicks, LegacyAnimationHandler<T> handler) {
		super(name, transitionTicks, state -> handler.handle(new LegacyAnimationState<>(state)));
	}

	public LegacyAnimationController(String name, int transitionTicks, LegacyAnimationHandler<T> handler) {
		super(name, transitionTicks, state -> handler.handle(new LegacyAnimationState<>(state)));
	}

	/**
	 * The result is `STOPPED` exactly when `hasAnimationFinished` is true, and `RUNNING` at every
	 * other moment.
	 */
	public State getAnimationState() {
		return hasAnimationFinished() ? State.STOPPED : State.RUNNING;
	}

	public void forceAnimationReset() {
		reset();
	}

	public static final class LegacyAnimationState<A extends GeoAnimatable> {
		private final AnimationTest<A> delegate;

		private LegacyAnimationState(AnimationTest<A> delegate) {
			this.delegate = delegate;
		}

		public <D> D getData(DataTicket<D> ticket) {
			return delegate.getData(ticket);
		}

		public PlayState setAndContinue(RawAnimation animation) {
			return delegate.setAndContinue(animation);
		}

		public void setAnimation(RawAnimation animation) {
			delegate.setAnimation(animation);
		}

		public boolean isMoving() {
			if (!(delegate.animatable() instanceof Entity entity)) return false;
			Vec3 velocity = entity.getDeltaMovement();
			// Vertical motion is ignored and the two horizontal speeds are averaged. For example,
			// velocity (0.02, -0.5, 0.01) gives (0.02 + 0.01) / 2 = 0.015, which just meets the
			// threshold. A nonzero limb swing is also required, so an entity that is not living
			// never counts as moving.
			float average = (float) ((Math.abs(velocity.x) + Math.abs(velocity.z)) / 2.0);
			return average >= 0.015F && getLimbSwingAmount() != 0.0F;
		}

		public float getLimbSwingAmount() {
			if (!(delegate.animatable() instanceof LivingEntity living) || !living.isAlive()) return 0.0F;
			// A rider whose vehicle reports `shouldRiderSit` gets zero swing. Otherwise the walk
			// animation speed is read at the current partial tick and capped at 1.
			if (living.isPassenger() && living.getVehicle() != null && living.getVehicle().shouldRiderSit()) return 0.0F;
			return Math.min(1.0F, living.walkAnimation.speed(getPartialTick()));
		}

		public float getPartialTick() {
			// When the render data carries no partial tick, 0 is used.
			return delegate.getDataOrDefault(DataTickets.PARTIAL_TICK, 0.0F);
		}

		public boolean isCurrentAnimation(RawAnimation animation) {
			return delegate.isCurrentAnimation(animation);
		}

		public LegacyAnimationController<A> getController() {
			return (LegacyAnimationController<A>) delegate.controller();
		}
	}
}
