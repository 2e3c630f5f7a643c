// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: mod-bus event setting where and when entity types may spawn.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public enum Operation { REPLACE, AND, OR }

    private final Map<EntityType<?>, SpawnPlacements.SpawnPredicate<?>> predicates = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // Older predicates come only from earlier calls on this event, and each call registers at
        // once; NeoForge also combines AND and OR with the game's own placement.
        SpawnPlacements.SpawnPredicate<T> old = (SpawnPlacements.SpawnPredicate<T>) predicates.get(entityType);
        SpawnPlacements.SpawnPredicate<T> combined = predicate;
        if (old != null && operation == Operation.AND) combined = (type, level, reason, pos, random) -> old.test(type, level, reason, pos, random) && predicate.test(type, level, reason, pos, random);
        if (old != null && operation == Operation.OR) combined = (type, level, reason, pos, random) -> old.test(type, level, reason, pos, random) || predicate.test(type, level, reason, pos, random);
        predicates.put(entityType, combined);
        SpawnPlacements.register(entityType, placementType, heightmap, combined);
    }
}
