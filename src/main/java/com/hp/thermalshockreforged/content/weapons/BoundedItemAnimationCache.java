/*
 * Keeps one animation manager per item-stack id, as the inherited singleton cache does, and stamps
 * each lookup with a nanosecond time so that idle managers can be dropped later. Lookups, pruning
 * and clearing all synchronize on this cache, so the access map and the manager map change
 * together.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;

import java.util.HashMap;
import java.util.Map;

final class BoundedItemAnimationCache extends SingletonAnimatableInstanceCache {
    /**
     * Maps each stack id to the System.nanoTime of its latest lookup; only getManagerForId adds
     * ids.
     */
    private final Map<Long, Long> lastAccess = new HashMap<>();
    private long lastPruned;
    BoundedItemAnimationCache(GeoAnimatable animatable) { super(animatable); }
    @Override public synchronized AnimatableManager<?> getManagerForId(long uniqueId) { lastAccess.put(uniqueId, System.nanoTime()); return super.getManagerForId(uniqueId); }
    // At most once per second, drops managers not accessed in the last 30 seconds.
    synchronized void prune() {
        long now = System.nanoTime();
        if (now - lastPruned < 1_000_000_000L) return; lastPruned = now;
        var iterator = lastAccess.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Times are compared by difference. For example, an entry last read 31e9 ns ago
            // exceeds the 30e9 ns limit, so its manager and its timestamp are both removed.
            if (now - entry.getValue() > 30_000_000_000L) { managers.remove(entry.getKey().longValue()); iterator.remove(); }
        }
    }
    synchronized void clear() { lastAccess.clear(); managers.clear(); }
}
