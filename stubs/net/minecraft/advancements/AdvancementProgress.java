// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has done.
package net.minecraft.advancements;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Instant> criteria = new LinkedHashMap<>();

    public AdvancementProgress() {}

    // Sets the criterion names (keeping what is already done).
    public void update(List<String> names) {
        criteria.keySet().retainAll(names);
        for (String name : names) criteria.putIfAbsent(name, null);
    }

    // Done when every criterion is (an advancement without criteria is never done).
    public boolean isDone() { return !criteria.isEmpty() && !criteria.containsValue(null); }

    public boolean hasProgress() { return criteria.values().stream().anyMatch(v -> v != null); }

    public boolean grantProgress(String name) {
        if (!criteria.containsKey(name) || criteria.get(name) != null) return false;
        criteria.put(name, Instant.now());
        return true;
    }

    public boolean revokeProgress(String name) {
        if (criteria.get(name) == null) return false;
        criteria.put(name, null);
        return true;
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> list = new ArrayList<>();
        criteria.forEach((k, v) -> { if (v == null) list.add(k); });
        return list;
    }

    public Iterable<String> getCompletedCriteria() {
        List<String> list = new ArrayList<>();
        criteria.forEach((k, v) -> { if (v != null) list.add(k); });
        return list;
    }
}
