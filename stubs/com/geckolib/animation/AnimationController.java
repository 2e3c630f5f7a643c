// Stand-in for GeckoLib's AnimationController: runs its state handler, plays set or triggered animations.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.constant.dataticket.DataTicket;
import java.util.HashMap;
import java.util.Map;
import org.jspecify.annotations.Nullable;

// Animation lengths come from animation files, which the stand-in does not load: a play-once or held
// animation ends on the first process after it starts; one with a looping stage runs until changed.
// Transitions between animations are not blended.
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private @Nullable RawAnimation currentAnimation;
    private @Nullable RawAnimation triggeredAnimation;
    private @Nullable String triggeredName;
    private boolean finished;
    private double lastTick;
    // Animation tick (game ticks) at which the triggered animation started; subclasses may shift it.
    protected double triggeredAnimTime;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerableAnimations.put(animName, animation);
        return this;
    }

    // Starts a registered triggerable animation; false when none is registered under that name.
    public boolean triggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredAnimation = animation;
        triggeredName = animName;
        triggeredAnimTime = lastTick;
        start(animation);
        return true;
    }

    public void stopTriggeredAnimation() {
        if (triggeredAnimation == null) return;
        triggeredAnimation = null;
        triggeredName = null;
        currentAnimation = null;
    }

    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null; }
    public @Nullable String getTriggeredAnimationName() { return triggeredName; }
    public @Nullable RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    public double getTriggeredAnimTime() { return triggeredAnimTime; }

    // Same animation as the current one keeps playing; a different one starts from its beginning.
    public void setAnimation(@Nullable RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            currentAnimation = null;
            return;
        }
        if (!animation.equals(currentAnimation)) start(animation);
    }

    private void start(RawAnimation animation) {
        currentAnimation = animation;
        finished = false;
    }

    public boolean hasAnimationFinished() { return currentAnimation == null || finished; }

    public void reset() {
        currentAnimation = null;
        triggeredAnimation = null;
        triggeredName = null;
        finished = false;
    }

    // One animation step at the given animation tick (a rendered frame): the handler decides unless a
    // triggered animation plays.
    public void process(T animatable, Map<DataTicket<?>, Object> data, double tick) {
        lastTick = tick;
        if (triggeredAnimation == null && handler.handle(new AnimationTest<>(animatable, this, data)) == PlayState.STOP) {
            currentAnimation = null;
            return;
        }
        if (currentAnimation == null) return;
        if (!currentAnimation.loops()) {
            finished = true;
            triggeredAnimation = null;
            triggeredName = null;
        }
    }

    @Override public String toString() { return "AnimationController[" + name + ", " + currentAnimation + "]"; }
}
