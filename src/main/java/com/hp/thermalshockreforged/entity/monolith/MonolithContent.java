/*
 * Registers the three monolith entity types and a dormant-monolith spawn egg under the mod
 * namespace, and connects them to events. register must be given the mod bus so the deferred
 * registers are filled. It also adds an attribute-creation listener, which supplies default
 * attributes for the active and dormant types. A game-bus listener reroutes monolith attacks into
 * the monolith's own attack.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MonolithContent {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Active type: monster category, a 1.2 by 7.6 box before the base class's 1.7 scale, tracked
     * up to 128 blocks, and updated every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MonolithEntity>> ACTIVE = TYPES.register("monolith",
            () -> EntityType.Builder.of(MonolithEntity::new, MobCategory.MONSTER)
                    .sized(1.2F, 7.6F)
                    .fireImmune()
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(128)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("monolith")));

    /**
     * Dormant type: ambient category and a narrower 0.8 box; otherwise its tracking matches the
     * active type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DormantMonolithEntity>> DORMANT = TYPES.register(
            "dormant_monolith",
            () -> EntityType.Builder.of(DormantMonolithEntity::new, MobCategory.AMBIENT)
                    .sized(0.8F, 7.6F).fireImmune().setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(128).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("dormant_monolith")));

    /**
     * Task type: misc category, a near-zero box, excluded from summoning by noSummon, tracking
     * range 0, and an update every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MonolithTaskEntity>> TASK = TYPES.register(
            "monolith_task",
            () -> EntityType.Builder.of(MonolithTaskEntity::new, MobCategory.MISC)
                    .sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("monolith_task")));

    static {
        // The static block queues the egg when the class loads, before register passes ITEMS to
        // the bus; DORMANT is read only when the item supplier runs.
        ITEMS.register("dormant_monolith_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(DORMANT.get())));
    }

    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        ITEMS.register(modBus);
        // Attribute creation is a mod-bus event, while attack attempts are posted on the game bus.
        modBus.addListener(MonolithContent::attributes);
        NeoForge.EVENT_BUS.addListener(MonolithContent::attack);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(ACTIVE.get(), MonolithBaseEntity.createAttributes(false).build());
        event.put(DORMANT.get(), MonolithBaseEntity.createAttributes(true).build());
    }

    /**
     * Client-side attempts and attacks whose source is not a monolith are left untouched.
     */
    private static void attack(AttackAttemptEvent event) {
        // Server-side attacks by a monolith are cancelled and run through its own attack.
        if (!event.getEntity().level().isClientSide()
                && event.getSource().getEntity() instanceof MonolithEntity monolith) {
            // Cancelling drops the default attack, and the event's entity is passed to beginAttack
            // instead.
            event.setCanceled(true);
            monolith.beginAttack(event.getEntity());
        }
    }

    /**
     * The private constructor keeps this class a static holder.
     */
    private MonolithContent() {}
}
