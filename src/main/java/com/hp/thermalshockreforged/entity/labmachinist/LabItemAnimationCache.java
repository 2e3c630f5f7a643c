/*
 * A GeckoLib singleton instance cache that records when each manager id was last fetched and lets
 * `prune` drop managers idle for more than 30 seconds. The methods are synchronized on the cache
 * and share the `accessed` map with the inherited `managers`. `clear` empties both together.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;

import java.util.HashMap;
import java.util.Map;

final class LabItemAnimationCache extends SingletonAnimatableInstanceCache {
    /**
     * Maps each manager id to the `System.nanoTime()` of its latest fetch.
     */
    private final Map<Long, Long> accessed = new HashMap<>();
    private long lastPruned;

    LabItemAnimationCache(GeoAnimatable animatable) {
        super(animatable);
    }

    @Override
    public synchronized AnimatableManager<?> getManagerForId(long uniqueId) {
        // Stamped before delegating, so a manager created by this call is tracked from the start.
        accessed.put(uniqueId, System.nanoTime());
        return super.getManagerForId(uniqueId);
    }

    // At most once per second, drops managers not accessed for 30 seconds
    synchronized void prune() {
        long now = System.nanoTime();
        if (now - lastPruned < 1_000_000_000L) return;
        lastPruned = now;
        var iterator = accessed.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // For example, an id last fetched 31 s before `now` differs by 31,000,000,000 ns,
            // which exceeds the limit, so its manager and its timestamp are removed together.
            if (now - entry.getValue() > 30_000_000_000L) {
                managers.remove(entry.getKey().longValue());
                iterator.remove();
            }
        }
    }

    synchronized void clear() {
        accessed.clear();
        managers.clear();
    }
}
