/*
 * GeckoLib instance cache that records the time of each manager lookup by id, so that managers
 * left unused can be dropped. All methods lock the same monitor, which keeps the timestamp map and
 * the managers in step.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class CombatAnimationCache extends SingletonAnimatableInstanceCache {
    private final Map<Long, Long> lastAccess = new HashMap<>();
    private long lastPruned;

    CombatAnimationCache(GeoAnimatable animatable) {
        super(animatable);
    }

    @Override
    public synchronized AnimatableManager<?> getManagerForId(long uniqueId) {
        lastAccess.put(uniqueId, System.nanoTime());
        return super.getManagerForId(uniqueId);
    }

    synchronized void prune() {
        long now = System.nanoTime();
        // Runs at most once per second; calls in between return at once.
        if (now - lastPruned < 1_000_000_000L) {
            return;
        }
        lastPruned = now;
        Iterator<Map.Entry<Long, Long>> iterator = lastAccess.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            // Drops any id not looked up for more than 30 seconds, from both the managers and the
            // timestamps.
            if (now - entry.getValue() > 30_000_000_000L) {
                managers.remove(entry.getKey().longValue());
                iterator.remove();
            }
        }
    }

    synchronized void clear() {
        lastAccess.clear();
        managers.clear();
    }
}
