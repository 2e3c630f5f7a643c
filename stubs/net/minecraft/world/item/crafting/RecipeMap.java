// Stand-in for Minecraft's RecipeMap: recipes by id and by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public final class RecipeMap {
    public static final RecipeMap EMPTY = new RecipeMap(List.of());

    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();

    private RecipeMap(Iterable<RecipeHolder<?>> recipes) {
        for (RecipeHolder<?> holder : recipes) {
            // A repeated id replaces the earlier holder in byKey while both stay in byType,
            // whereas Minecraft builds byKey with an immutable map builder that throws on a
            // repeated id.
            byKey.put(holder.id(), holder);
            byType.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
        }
    }

    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) { return new RecipeMap(recipes); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) Collections.unmodifiableList(byType.getOrDefault(type, List.of()));
    }

    public RecipeHolder<?> byKey(ResourceKey<Recipe<?>> key) { return byKey.get(key); }

    public Collection<RecipeHolder<?>> values() { return Collections.unmodifiableCollection(byKey.values()); }
}
