// Stand-in for NeoForge's EntityCapability: a capability of an entity, answered by the providers of its type.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public final class EntityCapability<T, C> {
    private final Identifier name;
    private final Map<EntityType<?>, List<ICapabilityProvider<Entity, C, T>>> providers = new HashMap<>();

    private EntityCapability(Identifier name) { this.name = name; }

    /**
     * This create takes only a name and builds a new capability on every call; NeoForge's create
     * also takes the value and context classes and returns the existing capability for a name it
     * already knows.
     */
    public static <T, C> EntityCapability<T, C> create(Identifier name) { return new EntityCapability<>(name); }

    public Identifier name() { return name; }

    @SuppressWarnings("unchecked")
    <E extends Entity> void register(EntityType<E> type, ICapabilityProvider<? super E, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<Entity, C, T>) provider);
    }

    // What Entity.getCapability answers.
    public @Nullable T getCapability(Entity entity, C context) {
        for (ICapabilityProvider<Entity, C, T> provider : providers.getOrDefault(entity.getType(), List.of())) {
            T result = provider.getCapability(entity, context);
            if (result != null) return result;
        }
        return null;
    }
}
