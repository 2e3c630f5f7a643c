/*
 * Registers the ice creature entity types, the ice bullet, the invisible soldier combo task and
 * the spawn eggs, and connects the event handlers those creatures depend on. register must be
 * called with the mod event bus. It hooks the deferred registers and attribute creation there, and
 * hooks the attack and join handlers on the global game bus. Attack attempts by an ice creature go
 * to that creature, which can cancel the attempt. Each ice creature that joins a server level gets
 * its configured attributes applied.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class IceContent {
    /**
     * TYPES and ITEMS must stay above the holder fields, because static fields initialise in order
     * and those holders register into them during class loading.
     */
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * The four creature types share IceCreatureEntity and differ only in id and hitbox width and
     * height.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> FROSTILYTE_SOLDIER = creature("frostilyte_soldier", 0.6F, 1.7F);
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> FROSTILYTE_CRYOMANCER = creature("frostilyte_cryomancer", 0.6F, 1.7F);
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> ICIDRONE = creature("icidrone", 0.8F, 0.8F);
    public static final DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> ICIDROZERK = creature("icidrozerk", 1.8F, 2.2F);
    /**
     * Updated every tick with a 64-block tracking range, so clients see the fast bullet's path
     * smoothly.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceBulletEntity>> ICE_BULLET = TYPES.register("ice_bullet",
            () -> EntityType.Builder.<IceBulletEntity>of(IceBulletEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(64).updateInterval(1)
                    .build(ThermalShockReforged.entityKey("ice_bullet")));
    /**
     * A tiny, non-summonable MISC entity with no physical role. It exists so a combo timer can
     * live in the world and be saved with it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoldierComboEntity>> SOLDIER_COMBO = TYPES.register("soldier_combo_task",
            () -> EntityType.Builder.<SoldierComboEntity>of(SoldierComboEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("soldier_combo_task")));

    static {
        // The suppliers run only when the item registry fires, so the entity holder get() calls
        // are deferred until then.
        ITEMS.register("frostilyte_soldier_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(FROSTILYTE_SOLDIER.get())));
        ITEMS.register("frostilyte_cryomancer_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(FROSTILYTE_CRYOMANCER.get())));
        ITEMS.register("icidrone_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(ICIDRONE.get())));
        ITEMS.register("icidrozerk_spawn_egg",
                () -> new SpawnEggItem(ModRegistration.item().spawnEgg(ICIDROZERK.get())));
    }
    private IceContent() {}
    /**
     * All creature types are MONSTER category, send velocity updates, are tracked at 64 blocks and
     * update every 3 ticks.
     */
    private static DeferredHolder<EntityType<?>, EntityType<IceCreatureEntity>> creature(String id, float width,
                                                                                         float height) {
        return TYPES.register(id,
                () -> EntityType.Builder.of(IceCreatureEntity::new, MobCategory.MONSTER)
                        .sized(width, height).setShouldReceiveVelocityUpdates(true)
                        .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey(id)));
    }
    /**
     * The deferred registers and the attribute listener go on the mod bus passed in. The attack
     * and join listeners go on NeoForge.EVENT_BUS, because those are game events.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        bus.addListener(IceContent::attributes);
        NeoForge.EVENT_BUS.addListener(IceContent::attack);
        NeoForge.EVENT_BUS.addListener(IceContent::join);
    }
    /**
     * The index passed to createAttributes selects each type's attribute set: 0 soldier, 1
     * cryomancer, 2 icidrone, 3 icidrozerk.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(FROSTILYTE_SOLDIER.get(), IceCreatureEntity.createAttributes(0).build());
        event.put(FROSTILYTE_CRYOMANCER.get(), IceCreatureEntity.createAttributes(1).build());
        event.put(ICIDRONE.get(), IceCreatureEntity.createAttributes(2).build());
        event.put(ICIDROZERK.get(), IceCreatureEntity.createAttributes(3).build());
    }
    /**
     * Only attempts whose source entity is an ice creature are considered. The attempt is
     * cancelled when that creature's attackAttempt returns true, as when it takes the attack over
     * itself.
     */
    private static void attack(AttackAttemptEvent event) {
        if (event.getSource().getEntity() instanceof IceCreatureEntity caster
                && caster.attackAttempt(event.getEntity())) {
            event.setCanceled(true);
        }
    }
    /**
     * Client-side joins are ignored, so configured attributes are applied only on the server.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel
                && event.getEntity() instanceof IceCreatureEntity creature) creature.applyConfiguredAttributes();
    }
}
