// Stand-in for GeckoLib's BoneSnapshots: the snapshots of a model's bones by name for one render pass.
package com.geckolib.renderer.base;

import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.cache.object.GeoBone;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public class BoneSnapshots {
    private final Map<String, BoneSnapshot> snapshots = new LinkedHashMap<>();

    public BoneSnapshots(Collection<GeoBone> bones) {
        for (GeoBone bone : bones) snapshots.put(bone.name(), new BoneSnapshot(bone));
    }

    public Optional<BoneSnapshot> get(String boneName) { return Optional.ofNullable(snapshots.get(boneName)); }

    // Runs the consumer only when the model has a bone of that name.
    public void ifPresent(String boneName, Consumer<BoneSnapshot> consumer) { get(boneName).ifPresent(consumer); }
}
