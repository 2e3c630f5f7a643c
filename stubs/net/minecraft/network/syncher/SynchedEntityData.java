// Stand-in for Minecraft's SynchedEntityData: the per-entity table of synched values; set() notifies the owner.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    // Next free id per holder class, so subclass ids follow their superclass ids.
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final SyncedDataHolder owner;
    private final Object[] values;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder owner, Object[] values) {
        this.owner = owner;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (NEXT_IDS.containsKey(clazz)) {
            id = NEXT_IDS.get(clazz);
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_IDS.containsKey(c)) { id = NEXT_IDS.get(c); break; }
            }
        }
        // Ids have no upper limit here, whereas Minecraft throws once an id passes 254.
        NEXT_IDS.put(clazz, id + 1);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (accessor.id() >= values.length || values[accessor.id()] == null) throw new IllegalArgumentException("Unknown synched data id " + accessor.id() + " for " + owner.getClass().getName());
        return (T) values[accessor.id()];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        get(accessor);
        if (force || !Objects.equals(values[accessor.id()], value)) {
            values[accessor.id()] = accessor.serializer().copy(value);
            dirty = true;
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() { return dirty; }

    public static class Builder {
        private final SyncedDataHolder owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder owner) { this.owner = owner; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate synched data id " + accessor.id());
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            // Ids that are skipped below the highest one stay null here and fail only at get(),
            // whereas Minecraft's build throws for them.
            int size = values.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] array = new Object[size];
            values.forEach((id, v) -> array[id] = v);
            return new SynchedEntityData(owner, array);
        }
    }
}
