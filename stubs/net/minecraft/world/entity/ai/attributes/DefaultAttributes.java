// Stand-in for Minecraft's DefaultAttributes: the attribute supplier registered per entity type (EntityAttributeCreationEvent fills it).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {}

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type) || type == EntityType.PLAYER; }

    // Types nobody registered get the plain living-entity attributes (the player gets its own).
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        supplier = (type == EntityType.PLAYER ? Player.createAttributes() : LivingEntity.createLivingAttributes()).build();
        SUPPLIERS.put(type, supplier);
        return supplier;
    }
}
