// Stand-in for GeckoLib's GeoEntity: an animated entity; triggers act on its own manager (no network in the stand-in).
package com.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(@Nullable String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnim(@Nullable String controllerName, @Nullable String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).stopTriggeredAnimation(controllerName, animName);
    }
}
