// Stand-in for GeckoLib's GeoBlockEntity: an animated block entity; triggers act on its own manager.
package com.geckolib.animatable;

import org.jspecify.annotations.Nullable;

public interface GeoBlockEntity extends GeoAnimatable {
    default void triggerAnim(@Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnim(@Nullable String controllerName, @Nullable String animName) {
        getAnimatableInstanceCache().getManagerForId(0).stopTriggeredAnimation(controllerName, animName);
    }
}
