// Stand-in for Minecraft's RecipeManager: the server's recipes, decoded from data JSON through each serializer's codec.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final HolderLookup.Provider registries;
    private RecipeMap recipes = RecipeMap.EMPTY;

    public RecipeManager(HolderLookup.Provider registries) { this.registries = registries; }

    // Decodes each recipe JSON (id -> {"type": serializer id, ...}); bad or unknown ones are logged and skipped.
    // Returns how many were loaded.
    public int load(Map<Identifier, JsonElement> jsons) {
        DynamicOps<JsonElement> ops = registries != null ? RegistryOps.create(JsonOps.INSTANCE, registries) : JsonOps.INSTANCE;
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        for (Map.Entry<Identifier, JsonElement> entry : new LinkedHashMap<>(jsons).entrySet()) {
            try {
                decode(ops, entry.getKey(), entry.getValue()).ifPresent(loaded::add);
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse recipe {}", entry.getKey(), e);
            }
        }
        replaceRecipes(loaded);
        return loaded.size();
    }

    private static Optional<RecipeHolder<?>> decode(DynamicOps<JsonElement> ops, Identifier id, JsonElement json) {
        if (!(json instanceof JsonObject object) || !object.has("type")) {
            LOGGER.error("Recipe {} has no type", id);
            return Optional.empty();
        }
        Identifier type = Identifier.parse(object.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
        if (serializer == null) {
            LOGGER.error("Recipe {} has unknown type {}", id, type);
            return Optional.empty();
        }
        var result = serializer.codec().codec().parse(ops, json);
        if (result.isError()) {
            LOGGER.error("Couldn't parse recipe {}: {}", id, result.errorMessage().orElse(""));
            return Optional.empty();
        }
        return Optional.of(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), result.getOrThrow()));
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> holders) { recipes = RecipeMap.create(holders); }

    public RecipeMap recipeMap() { return recipes; }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes.byKey(key)); }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // An empty input is still offered to each recipe's matches here, whereas Minecraft's
        // recipe map returns no recipe for an empty input without asking any recipe.
        for (RecipeHolder<T> holder : recipes.byType(type)) if (holder.value().matches(input, level)) return Optional.of(holder);
        return Optional.empty();
    }

}
