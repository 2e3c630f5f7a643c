// Stand-in for GeckoLib's GeckoLibUtil: the instance cache factory.
package com.geckolib.util;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.instance.SingletonAnimatableInstanceCache;

public final class GeckoLibUtil {
    private GeckoLibUtil() {}

    // Items are one object for many stacks, so they get a manager per stack id; others get their own.
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return animatable instanceof GeoItem ? new SingletonAnimatableInstanceCache(animatable) : new InstancedAnimatableInstanceCache(animatable);
    }
}
