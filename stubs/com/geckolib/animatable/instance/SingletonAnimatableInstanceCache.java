// Stand-in for GeckoLib's SingletonAnimatableInstanceCache: one shared animatable (an item), one manager per id.
package com.geckolib.animatable.instance;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;
import java.util.HashMap;
import java.util.Map;

public class SingletonAnimatableInstanceCache extends AnimatableInstanceCache {
    protected final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public SingletonAnimatableInstanceCache(GeoAnimatable animatable) { super(animatable); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        return (AnimatableManager<T>) managers.computeIfAbsent(uniqueId, id -> new AnimatableManager<>(animatable));
    }
}
