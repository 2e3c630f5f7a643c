// Stand-in for Minecraft's EntityReference: an entity held by UUID, resolved through a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;
    private T entity;

    private EntityReference(UUID uuid, T entity) {
        this.uuid = uuid;
        this.entity = entity;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) { return new EntityReference<>(entity.getUUID(), entity); }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) { return new EntityReference<>(uuid, null); }

    public UUID getUUID() { return uuid; }

    public boolean matches(Entity entity) { return entity != null && uuid.equals(entity.getUUID()); }

    @SuppressWarnings("unchecked")
    public T getEntity(Level level, Class<T> type) {
        if (entity != null && !entity.isRemoved()) return entity;
        if (level instanceof ServerLevel server && type.isInstance(server.getEntity(uuid))) entity = (T) server.getEntity(uuid);
        return entity;
    }

    @Override
    public boolean equals(Object o) { return o instanceof EntityReference<?> other && uuid.equals(other.uuid); }

    @Override
    public int hashCode() { return uuid.hashCode(); }
}
