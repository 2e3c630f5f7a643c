/*
 * Registers the mod's two entity types, builds identifiers in the mod namespace, and connects the
 * events that hand galvanite combat to its own code. register must be given the mod event bus,
 * which receives the deferred register and the attribute listener, while the attack, join and
 * damage listeners go on the game bus. A galvanite's attack attempts are cancelled and replaced by
 * its beginAttack, damage that gets past its absorption calls reactToHit, and joining a server
 * level applies its configured attributes.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RibbonbladeContent {

    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<EntityType<?>, EntityType<RibbonbladeGalvaniteEntity>> RIBBONBLADE =
            TYPES.register("ribbonblade_galvanite", () -> EntityType.Builder
                    .of(RibbonbladeGalvaniteEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 2.0F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("ribbonblade_galvanite")));

    /**
     * The task entity cannot be summoned by command and is given a tiny size and a tracking range
     * of 0.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RibbonbladeActionEntity>> ACTION =
            TYPES.register("ribbonblade_action_task", () -> EntityType.Builder
                    .of(RibbonbladeActionEntity::new, MobCategory.MISC)
                    .noSummon()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("ribbonblade_action_task")));

    /**
     * Used for the damage type and sound keys, with the same namespace as the entity register.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(RibbonbladeContent::attributes);
        NeoForge.EVENT_BUS.addListener(RibbonbladeContent::attack);
        NeoForge.EVENT_BUS.addListener(RibbonbladeContent::join);
        // Lowest priority lets this listener see the damage after other listeners have changed it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RibbonbladeContent::damage);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(RIBBONBLADE.get(), RibbonbladeGalvaniteEntity.attributes().build());
    }

    /**
     * Runs only on the server and each time the entity joins a level, including loads from save.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel
                && event.getEntity() instanceof RibbonbladeGalvaniteEntity entity) {
            entity.applyConfiguredAttributes();
        }
    }

    /**
     * Only attempts whose source entity is a galvanite are taken over; all others pass through
     * unchanged.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof RibbonbladeGalvaniteEntity caster) {
            event.setCanceled(true);
            caster.beginAttack(event.getEntity());
        }
    }

    /**
     * Reacts only when the damage exceeds absorption: with 4 absorption, 3 damage is ignored and 5
     * triggers a reaction. NaN or infinite amounts are ignored.
     */
    private static void damage(LivingDamageEvent.Pre event) {
        if (event.getEntity() instanceof RibbonbladeGalvaniteEntity caster
                && Float.isFinite(event.getNewDamage()) && event.getNewDamage() > caster.getAbsorptionAmount()) {
            caster.reactToHit();
        }
    }

    private RibbonbladeContent() {}
}
