/*
 * Declares the flash ring entity type in the mod's namespace and supplies its attribute set.
 * register must be called with the mod event bus: it attaches the deferred register and adds the
 * listener that pairs the type with BlindingLanternFlashRingEntity.createAttributes.
 */
package com.hp.thermalshockreforged.entity.flashring;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BlindingLanternFlashRingContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /**
     * A 0.1-block hitbox, immune to fire, tracked by clients up to 64 blocks away and sent
     * position updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlindingLanternFlashRingEntity>> FLASH_RING =
            TYPES.register("blinding_lantern_flash_ring", () -> EntityType.Builder.of(
                            BlindingLanternFlashRingEntity::new,
                            MobCategory.MONSTER)
                    .sized(0.1F, 0.1F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("blinding_lantern_flash_ring")));

    /**
     * Builds an Identifier in the same namespace the entity type registers under.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(BlindingLanternFlashRingContent::attributes);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // The entity is a Mob, so its type needs this attribute supplier before any instance can
        // be created.
        event.put(FLASH_RING.get(), BlindingLanternFlashRingEntity.createAttributes().build());
    }

    private BlindingLanternFlashRingContent() {
    }
}
