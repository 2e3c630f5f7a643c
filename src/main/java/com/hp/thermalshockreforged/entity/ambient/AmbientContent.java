/*
 * Registers four entity types (three mobs and the pixie bottle projectile), the bottled pixie
 * item, three spawn eggs and a particle type, then attaches them to the mod event bus passed to
 * register. Attribute tables are given to the three mobs only; the MISC bottle type gets none.
 * Spawn placements are set only for pillbud and pixie. A listener on the game bus cancels some
 * attacks and starts the attacker's skill instead.
 */
package com.hp.thermalshockreforged.entity.ambient;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AmbientContent {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * The pillbud is a 0.8-block cube, tracked within 64 blocks and synced every 3 ticks, like the
     * other mobs here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PillbudEntity>> PILLBUD =
            TYPES.register("pillbud", () -> EntityType.Builder.of(PillbudEntity::new, MobCategory.AMBIENT)
                    .sized(0.8F, 0.8F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("pillbud")));

    public static final DeferredHolder<EntityType<?>, EntityType<PixieEntity>> PIXIE =
            TYPES.register("pixie", () -> EntityType.Builder.of(PixieEntity::new, MobCategory.AMBIENT)
                    .fireImmune()
                    .sized(0.7F, 0.7F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("pixie")));

    /**
     * The sootling is the only MONSTER here, so it spawns under hostile-mob caps instead of
     * ambient ones.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SootlingEntity>> SOOTLING =
            TYPES.register("sootling", () -> EntityType.Builder.of(SootlingEntity::new, MobCategory.MONSTER)
                    .fireImmune()
                    .sized(0.6F, 1.8F)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("sootling")));

    /**
     * Syncs every tick rather than every 3, so clients follow the thrown bottle's path closely.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PixieBottleEntity>> PIXIE_BOTTLE =
            TYPES.register("pixie_bottle", () -> EntityType.Builder.<PixieBottleEntity>of(PixieBottleEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("pixie_bottle")));

    public static final DeferredItem<BottledPixieItem> BOTTLED_PIXIE =
            ITEMS.register("bottled_pixie", BottledPixieItem::new);

    /**
     * true lets these particles bypass the client's particle distance limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PRISMATIC_BOOM =
            PARTICLES.register("prismatic_boom", () -> new SimpleParticleType(true));

    static {
        // These run after every holder above is created, so each egg's supplier can call get()
        // when the item is built.
        ITEMS.register("pillbud_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(PILLBUD.get())));
        ITEMS.register("pixie_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(PIXIE.get())));
        ITEMS.register("sootling_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SOOTLING.get())));
    }

    private AmbientContent() {
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(AmbientContent::attributes);
        bus.addListener(AmbientContent::placements);
        // Registered on the game bus, not on bus, so AttackAttemptEvent must be posted there to
        // reach this listener.
        NeoForge.EVENT_BUS.addListener(AmbientContent::incomingDamage);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(PILLBUD.get(), PillbudEntity.createAttributes().build());
        event.put(PIXIE.get(), PixieEntity.createAttributes().build());
        event.put(SOOTLING.get(), SootlingEntity.createAttributes().build());
    }

    private static void placements(RegisterSpawnPlacementsEvent event) {
        // Both mobs use the standard mob spawn check. REPLACE overrides any placement registered
        // earlier for the type.
        event.register(PILLBUD.get(),
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(PIXIE.get(),
                SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    // Attacks by these mobs are replaced with their skill
    private static void incomingDamage(AttackAttemptEvent event) {
        // getEntity() is the causing entity, so projectiles fired by these mobs also count.
        // Pillbud attacks are swapped only when the target is a player, so its attacks on other
        // mobs go ahead unchanged. Sootling attacks are swapped against any target.
        if (event.getSource().getEntity() instanceof PillbudEntity pillbud
                && event.getEntity() instanceof Player) {
            // Cancelling first stops the normal attack, so only the skill aimed at the target
            // takes effect.
            event.setCanceled(true);
            pillbud.beginSkill(event.getEntity());
        } else if (event.getSource().getEntity() instanceof SootlingEntity sootling) {
            event.setCanceled(true);
            sootling.beginSkill(event.getEntity());
        }
    }
}
