// Stand-in for Minecraft's DimensionDataStorage: the saved data of one level, kept in memory and "saved" as NBT per id.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> cache = new HashMap<>();
    private final Map<Identifier, Tag> saved = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) { this.registries = registries; }

    // Loads the saved NBT for the type when there is some, otherwise makes a fresh (dirty) instance.
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            data.setDirty();
            cache.put(type.id(), data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        types.put(type.id(), type);
        SavedData data = cache.get(type.id());
        if (data == null && saved.containsKey(type.id())) {
            data = type.codec().parse(RegistryOps.create(NbtOps.INSTANCE, registries), saved.get(type.id())).result().orElse(null);
            if (data != null) cache.put(type.id(), data);
        }
        return (T) data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        types.put(type.id(), type);
        cache.put(type.id(), data);
        data.setDirty();
    }

    // Encodes every dirty entry; a later get() after clearCache() reads these back.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        for (Map.Entry<Identifier, SavedData> e : cache.entrySet()) {
            SavedDataType type = types.get(e.getKey());
            if (type == null || !e.getValue().isDirty()) continue;
            type.codec().encodeStart(RegistryOps.create(NbtOps.INSTANCE, registries), e.getValue()).result().ifPresent(t -> saved.put(e.getKey(), (Tag) t));
            e.getValue().setDirty(false);
        }
    }

    public void clearCache() { cache.clear(); }
}
