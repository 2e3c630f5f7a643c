/*
 * Registers the cavebloomer entity types, particle types and items under the
 * "thermal_shock_reforged" namespace and connects this content to the mod and game event buses.
 * Every holder here becomes usable only after register has attached the three deferred registers
 * to the mod bus and registration has run. On the game bus, join reapplies boss attributes and
 * keeps expired bloomlings out of the level. attack cancels qualifying attack attempts from this
 * mob family and hands the victim to each mob's own attack logic.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the cavebloomer entities, particles and items and hooks their events.
 */
public final class CavebloomerContent {
    /**
     * Entity types collected here enter the game only through TYPES.register(bus) in register;
     * ANGRY, BUDDING and DANDY must also receive attributes in the attributes listener.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

    /**
     * MORTAR_BOMB and POISON_BOMB use the same factory, size and tracking settings, so only the
     * registered type tells them apart. updateInterval(1) together with velocity updates sends
     * their movement to clients every tick.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<CavebloomerBombEntity>> MORTAR_BOMB = TYPES.register("mortar_bomb",
            () -> EntityType.Builder.of(CavebloomerBombEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(1)
                    .build(ThermalShockReforged.entityKey("mortar_bomb")));

    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<CavebloomerBombEntity>> POISON_BOMB = TYPES.register("poison_bomb",
            () -> EntityType.Builder.of(CavebloomerBombEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(1)
                    .build(ThermalShockReforged.entityKey("poison_bomb")));

    /** Shock/Poison damage impact area: server-owned damage. */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<CavebloomerImpactEntity>> SHOCK_IMPACT = TYPES.register("shock_attack_entity",
            () -> EntityType.Builder.of(CavebloomerImpactEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.0F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("shock_attack_entity")));

    /**
     * The "poison_attack_entity" path is matched literally by CavebloomerImpactEntity.poison(),
     * which sets the 2-block radius, poison effect, fireball damage type and immediate detonation.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<CavebloomerImpactEntity>> POISON_IMPACT = TYPES.register("poison_attack_entity",
            () -> EntityType.Builder.of(CavebloomerImpactEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.0F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("poison_attack_entity")));

    /**
     * The SimpleParticleType flag is the vanilla override-limiter switch. It is true for
     * SHOCK_ATTACK, POISON_CLOUD, NUKE_CLOUD and MAGNETIC_BOOM, and false for RED_ORB and
     * RED_EXPLODE.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> SHOCK_ATTACK =
            PARTICLES.register("shock_attack", () -> new SimpleParticleType(true));

    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POISON_CLOUD =
            PARTICLES.register("poison_cloud", () -> new SimpleParticleType(true));

    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> RED_ORB =
            PARTICLES.register("red_orb", () -> new SimpleParticleType(false));

    /**
     * BUDDING and DANDY share BloomlingEntity::new and the same 1.0 by 2.5 box. Their attribute
     * sets differ through createAttributes(false) and createAttributes(true) in the attributes
     * listener.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<BloomlingEntity>> BUDDING = TYPES.register("budding_bloomer",
            () -> EntityType.Builder.of(BloomlingEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("budding_bloomer")));

    /** Special Bloomling (Dandy) */
    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<BloomlingEntity>> DANDY = TYPES.register("dandybloomer",
            () -> EntityType.Builder.of(BloomlingEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("dandybloomer")));

    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> NUKE_CLOUD =
            PARTICLES.register("nuke_cloud", () -> new SimpleParticleType(true));

    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> RED_EXPLODE =
            PARTICLES.register("red_explode", () -> new SimpleParticleType(false));

    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> MAGNETIC_BOOM =
            PARTICLES.register("magnetic_boom", () -> new SimpleParticleType(true));

    /**
     * Spawn eggs and the boss box are registered on this register, which joins the mod bus in
     * register together with TYPES and PARTICLES.
     */
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Checks the entity's registered type id instead of its class. It returns true only for
     * thermal_shock_reforged:angry_cavebloomer, the id ANGRY is registered under.
     */
    public static boolean isBoss(Entity e) {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        return id.getNamespace().equals("thermal_shock_reforged") && id.getPath().equals("angry_cavebloomer");
    }

    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<AngryCavebloomerEntity>> ANGRY = TYPES.register("angry_cavebloomer",
            () -> EntityType.Builder.of(AngryCavebloomerEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 4.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
                    .build(ThermalShockReforged.entityKey("angry_cavebloomer")));

    public static final net.neoforged.neoforge.registries.DeferredItem<CavebloomerBossBoxItem> BOSS_BOX =
            ITEMS.register("angry_cavebloomer_boss_box", CavebloomerBossBoxItem::new);

    static {
        // The spawn eggs keep no holders; each supplier resolves its entity holder with get() only
        // when the item itself is created.
        ITEMS.register("angry_cavebloomer_spawn_egg",
                () -> new net.minecraft.world.item.SpawnEggItem(
                        ModRegistration.item().spawnEgg(ANGRY.get())));
        ITEMS.register("budding_bloomer_spawn_egg",
                () -> new net.minecraft.world.item.SpawnEggItem(
                        ModRegistration.item().spawnEgg(BUDDING.get())));
        ITEMS.register("dandybloomer_spawn_egg",
                () -> new net.minecraft.world.item.SpawnEggItem(
                        ModRegistration.item().spawnEgg(DANDY.get())));
    }

    /**
     * Runs each time an entity joins a level. Bosses get their configured attributes reapplied on
     * every join, not only on their first spawn.
     */
    private static void join(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof AngryCavebloomerEntity boss) {
            boss.applyConfiguredAttributes(false);
        }
        // Expired bloomlings are kept out of the level instead of joining it.
        if (event.getEntity() instanceof BloomlingEntity b && event.getLevel() instanceof ServerLevel sl) {
            if (b.expireIfDue(sl)) {
                // Cancelling the join event stops the bloomling from being added at all, so an
                // expired bloomling never ticks again in that level.
                event.setCanceled(true);
            }
        }
    }

    /**
     * Replaces outgoing attacks of the cavebloomer family:
     * <ul>
     *   <li>Budding Bloomer: 20% of its attacks are cancelled and turned into a leap along its look direction.
     *   <li>Angry Cavebloomer: the attack is cancelled and its own attack sequence starts.
     *   <li>Dandy Bloomer: the attack is cancelled and a volley starts.
     * </ul>
     */
    private static void attack(AttackAttemptEvent event) {
        // The random roll comes last, so it only runs for non-dandy bloomlings on the server. With
        // probability 0.20 the attack is replaced by a leap.
        if (event.getSource().getEntity() instanceof BloomlingEntity b && !b.dandy()
                && b.level() instanceof ServerLevel sl
                && b.getRandom().nextDouble() < 0.20D) {
            event.setCanceled(true);
            net.minecraft.world.phys.Vec3 look = b.getLookAngle();
            // The horizontal look components are scaled by 1.3 and vertical speed is fixed at 1.0.
            // For example, look (0.6, -0.2, 0.8) gives motion (0.78, 1.0, 1.04).
            b.setDeltaMovement(look.x * 1.3D, 1.0D, look.z * 1.3D);
            // hurtMarked makes the server push the new velocity to clients on the next tracking
            // update.
            b.hurtMarked = true;
            sl.playSound(null, b.blockPosition(), net.minecraft.sounds.SoundEvents.FIREWORK_ROCKET_LAUNCH,
                    net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 1.0F);
            ThermalShockReforged.LOGGER.debug("Budding bloomer attack leap: caster={}, victim={}", b.getUUID(), event.getEntity().getUUID());
        }
        // Requires a non-null attributed attacker and a direct entity that is the boss itself.
        // Hits delivered through another direct entity, such as a projectile, are left alone.
        if (event.getSource().getEntity() != null
                && event.getSource().getDirectEntity() instanceof AngryCavebloomerEntity boss) {
            event.setCanceled(true);
            boss.beginAttack(event.getEntity());
        }
        // Only dandy bloomlings reach beginVolley; non-dandy bloomlings are handled by the leap
        // branch above.
        if (event.getSource().getEntity() != null
                && event.getSource().getDirectEntity() instanceof BloomlingEntity b && b.dandy()) {
            event.setCanceled(true);
            b.beginVolley(event.getEntity());
        }
    }

    private CavebloomerContent() {
    }

    /**
     * Attaches the three deferred registers and the attribute listener to the given mod bus. It
     * also adds the attack and join listeners to the global NeoForge game bus.
     */
    public static void register(net.neoforged.bus.api.IEventBus bus) {
        TYPES.register(bus);
        PARTICLES.register(bus);
        ITEMS.register(bus);
        bus.addListener(CavebloomerContent::attributes);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(CavebloomerContent::attack);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(CavebloomerContent::join);
    }

    /**
     * Living types without an attribute entry here cannot be created. The bomb types get no entry,
     * and both impact types use AttackCarrierBody's attribute set.
     */
    private static void attributes(net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent event) {
        event.put(ANGRY.get(), AngryCavebloomerEntity.createAttributes().build());
        event.put(BUDDING.get(), BloomlingEntity.createAttributes(false).build());
        event.put(DANDY.get(), BloomlingEntity.createAttributes(true).build());
        event.put(SHOCK_IMPACT.get(), com.hp.thermalshockreforged.entity.attack.AttackCarrierBody.createAttributes().build());
        event.put(POISON_IMPACT.get(), com.hp.thermalshockreforged.entity.attack.AttackCarrierBody.createAttributes().build());
    }
}
