/*
 * Registers the springslime entity, its projectile, the fade entity and the compressed springslime
 * item under the thermal_shock_reforged namespace, and supplies the springslime's attributes.
 * register must be called with the mod event bus, which connects both deferred registers and the
 * attribute listener. The holders' get() only works once those registrations have run.
 */
package com.hp.thermalshockreforged.entity.springslime;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SpringslimeContent
{
    private static final DeferredRegister<EntityType<?>>
        TYPES =
            DeferredRegister.create(
                Registries.ENTITY_TYPE,
                "thermal_shock_reforged"
            );

    private static final DeferredRegister.Items
        ITEMS =
            ModRegistration.items("thermal_shock_reforged");

    /**
     * An ambient creature 2.5 wide and 1 tall, tracked by clients within 64 chunks and updated
     * every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpringslimeEntity>>
        SPRING =
            TYPES.register(
                "springslime",
                () ->
                    EntityType.Builder
                        .of(
                            SpringslimeEntity::new,
                            MobCategory.AMBIENT
                        )
                        .sized(
                            2.5F,
                            1.0F
                        )
                        .clientTrackingRange(
                            64
                        )
                        .updateInterval(3)
                        .build(
                            ThermalShockReforged.entityKey(
                                "springslime"
                            )
                        )
            );

    /**
     * A 0.5 cube updated every tick; CompressedSpringslimeItem creates it when firing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpringslimeProjectile>> PROJECTILE =
        TYPES.register(
            "springslime_projectile",
            () -> EntityType.Builder.<SpringslimeProjectile>of(
                SpringslimeProjectile::new,
                MobCategory.MISC
            )
                .sized(0.5F, 0.5F)
                .clientTrackingRange(64)
                .updateInterval(1)
                .build(ThermalShockReforged.entityKey("springslime_projectile"))
        );

    /**
     * A near-zero size and a tracking range of 0, with updates every 20 ticks. noSummon blocks the
     * summon command, and fireImmune keeps fire from harming it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpringFadeEntity>> FADE =
        TYPES.register(
            "springslime_fade",
            () -> EntityType.Builder.<SpringFadeEntity>of(
                SpringFadeEntity::new,
                MobCategory.MISC
            )
                .sized(0.01F, 0.01F)
                .noSummon()
                .fireImmune()
                .clientTrackingRange(0)
                .updateInterval(20)
                .build(ThermalShockReforged.entityKey("springslime_fade"))
        );

    /**
     * The item's constructor sets its own properties, including the stack size of 16.
     */
    public static final DeferredItem<Item> COMPRESSED =
        ITEMS.register(
            "compressed_springslime",
            CompressedSpringslimeItem::new
        );

    public static void register(
        IEventBus bus
    )
    {
        TYPES.register(bus);
        ITEMS.register(bus);
        // The attribute listener must be on the same bus, or SPRING would have no attribute map
        // when it is created.
        bus.addListener(
            SpringslimeContent::attributes
        );
    }

    private static void attributes(
        EntityAttributeCreationEvent event
    )
    {
        // Builds the springslime's attribute map from SpringslimeEntity.createAttributes and
        // assigns it to the SPRING type.
        event.put(
            SPRING.get(),
            SpringslimeEntity.createAttributes()
                .build()
        );
    }
}
