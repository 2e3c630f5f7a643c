// Stand-in for GeckoLib's AnimatableManager: the controllers and extra data of one animatable instance.
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.constant.dataticket.DataTicket;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jspecify.annotations.Nullable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final GeoAnimatable animatable;
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();

    // Collects the controllers the animatable registers, keyed by controller name.
    public static final class ControllerRegistrar {
        private final Map<String, AnimationController<?>> controllers;

        private ControllerRegistrar(Map<String, AnimationController<?>> controllers) { this.controllers = controllers; }

        public ControllerRegistrar add(AnimationController<?>... added) {
            for (AnimationController<?> controller : added) controllers.put(controller.getName(), controller);
            return this;
        }
    }

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        this.animatable = animatable;
        Map<String, AnimationController<?>> registered = new LinkedHashMap<>();
        animatable.registerControllers(new ControllerRegistrar(registered));
        registered.forEach((name, controller) -> controllers.put(name, (AnimationController<T>) controller));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() { return Collections.unmodifiableMap(controllers); }

    @SuppressWarnings("unchecked")
    public <D> @Nullable D getAnimatableData(DataTicket<D> ticket) { return (D) extraData.get(ticket); }

    public <D> void setAnimatableData(DataTicket<D> ticket, @Nullable D data) { extraData.put(ticket, data); }

    // Triggers on the named controller, or on every controller when the name is null.
    public boolean tryTriggerAnimation(@Nullable String controllerName, String animName) {
        boolean triggered = false;
        for (AnimationController<T> controller : controllers.values())
            if (controllerName == null || controllerName.equals(controller.getName())) triggered |= controller.triggerAnimation(animName);
        return triggered;
    }

    // Stops the triggered animation of the named controller (all when null), only if it is animName (any when null).
    public void stopTriggeredAnimation(@Nullable String controllerName, @Nullable String animName) {
        for (AnimationController<T> controller : controllers.values())
            if ((controllerName == null || controllerName.equals(controller.getName()))
                    && (animName == null || animName.equals(controller.getTriggeredAnimationName()))) controller.stopTriggeredAnimation();
    }

    // Runs every controller once at the animation tick (game ticks), with the render data the handlers read.
    @SuppressWarnings("unchecked")
    public void processAnimations(double tick, Map<DataTicket<?>, Object> data) {
        for (AnimationController<T> controller : controllers.values()) controller.process((T) animatable, data, tick);
    }
}
