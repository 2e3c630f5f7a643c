/*
 * Declares the ice squad's game content and registers it: particle types, an item, a constructor
 * block with its block item, entity types for the squad mobs, a drop pod, an invisible deployment
 * task and four projectile variants, plus spawn eggs. Each entry is a deferred holder, so its
 * get() only works once register has attached the four deferred registers to the mod event bus and
 * the registry events have run. The same call adds a mod-bus listener that supplies attributes for
 * every living type declared here and a game-bus listener that reapplies configured attributes on
 * the server when bastions or drop pods join a level.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder only; the private constructor below keeps it from being created.
 */
public final class IceSquadContent {
    /**
     * Entity types are created under the "thermal_shock_reforged" namespace when this register
     * fires on the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Blocks and items come from the ModRegistration helpers and use the same namespace, so block
     * and item ids line up with the entity ids.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
    /**
     * Particle types stay in their own register; the holders below resolve only after
     * register(bus).
     */
    private static final DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
    /**
     * The boolean given to SimpleParticleType is vanilla's override-limiter flag: true lets the
     * particle bypass the client's particle limits. Trail, puff, flame and ember types pass false
     * and remain subject to them.
     */
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> FOG_CLOUD =
            PARTICLES.register("fog_cloud", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_TRAIL =
            PARTICLES.register("lod_trail", () -> new SimpleParticleType(false));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_MARK =
            PARTICLES.register("lod_mark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_BURST =
            PARTICLES.register("lod_burst", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_SHELL =
            PARTICLES.register("lod_shell", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_PUFF =
            PARTICLES.register("lod_puff", () -> new SimpleParticleType(false));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_FLAME =
            PARTICLES.register("pozar_flame", () -> new SimpleParticleType(false));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_EMBER =
            PARTICLES.register("pozar_ember", () -> new SimpleParticleType(false));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_MARK =
            PARTICLES.register("pozar_mark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_BURST =
            PARTICLES.register("pozar_burst", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_CRACK =
            PARTICLES.register("lod_crack", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_SPIKE =
            PARTICLES.register("lod_spike", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> LOD_MINE =
            PARTICLES.register("lod_mine", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_SHELL =
            PARTICLES.register("pozar_shell", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_RING =
            PARTICLES.register("pozar_ring", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> POZAR_PILLAR =
            PARTICLES.register("pozar_pillar", () -> new SimpleParticleType(true));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> THERMAL_BURST =
            PARTICLES.register("thermal_burst", () -> new SimpleParticleType(true));
    /**
     * ThingamabobItem::new takes the item properties that the Items register builds for this id.
     */
    public static final DeferredItem<ThingamabobItem> THINGAMABOB =
            ITEMS.register("thingamabob", ThingamabobItem::new);

    /**
     * A MONSTER category entity, so it needs the attribute entry added in attributes. It is fire
     * immune, 2.0 wide and 3.5 tall, tracked by clients within 64 chunks and synced every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlizzardDropPodEntity>> DROP_POD =
            TYPES.register("blizzard_drop_pod", () -> EntityType.Builder.of(BlizzardDropPodEntity::new, MobCategory.MONSTER)
                    .fireImmune()
                    .sized(2.0F, 3.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("blizzard_drop_pod")));

    /**
     * A MISC type that is excluded from /summon. It is almost sizeless, has a client tracking
     * range of zero and a 20-tick update interval. It has no attribute entry below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DeploymentTaskEntity>> DEPLOYMENT_TASK =
            TYPES.register("blizzard_deployment_task", () -> EntityType.Builder.of(
                            DeploymentTaskEntity::new, MobCategory.MISC)
                    .noSummon()
                    .fireImmune()
                    .sized(0.01F, 0.01F)
                    .clientTrackingRange(0)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("blizzard_deployment_task")));

    /**
     * The block and the block item created from it share the id "icidrostrider_constructor".
     */
    public static final DeferredBlock<StriderConstructorBlock> STRIDER_CONSTRUCTOR =
            BLOCKS.register("icidrostrider_constructor", StriderConstructorBlock::new);

    public static final DeferredItem<net.minecraft.world.item.BlockItem> STRIDER_CONSTRUCTOR_ITEM =
            ITEMS.registerSimpleBlockItem(STRIDER_CONSTRUCTOR);

    /**
     * Gunner and burner both build BastionEntity. They are told apart only by registry id:
     * attributes passes variant 0 or 1 to createAttributes, and IceSquadProjectileEntity checks
     * the ids "icidrogunner" and "icidroburner".
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BastionEntity>> GUNNER =
            TYPES.register("icidrogunner", () -> EntityType.Builder.of(BastionEntity::new, MobCategory.MONSTER)
                    .sized(2.5F, 3.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("icidrogunner")));

    /**
     * GUNNER.get() runs inside the supplier, so the entity type has to be registered before this
     * item is constructed.
     */
    public static final DeferredItem<SpawnEggItem> GUNNER_EGG =
            ITEMS.register("icidrogunner_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(GUNNER.get())));

    /**
     * Same shape as GUNNER. Its attributes use variant 1, and its egg resolves BURNER inside the
     * supplier.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BastionEntity>> BURNER =
            TYPES.register("icidroburner", () -> EntityType.Builder.of(BastionEntity::new, MobCategory.MONSTER)
                    .sized(2.5F, 3.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("icidroburner")));

    public static final DeferredItem<SpawnEggItem> BURNER_EGG =
            ITEMS.register("icidroburner_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(BURNER.get())));

    /**
     * The strider is 1.0 wide and 1.6 tall; its attributes come from
     * IcidrostriderEntity.createAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IcidrostriderEntity>> STRIDER =
            TYPES.register("icidrostrider", () -> EntityType.Builder.of(IcidrostriderEntity::new, MobCategory.MONSTER)
                    .sized(1.0F, 1.6F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("icidrostrider")));
    /**
     * The grunt has a player-like 0.6 by 1.6 box; its attributes and spawn egg follow below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IcidrogruntEntity>> GRUNT =
            TYPES.register("icidrogrunt", () -> EntityType.Builder.of(IcidrogruntEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.6F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build(ThermalShockReforged.entityKey("icidrogrunt")));
    public static final DeferredItem<SpawnEggItem> GRUNT_EGG =
            ITEMS.register("icidrogrunt_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(GRUNT.get())));
    /**
     * All four projectile types share IceSquadProjectileEntity and are identical here. The entity
     * reads its own registry path: "strider_attack" gets a 5-tick lifetime and no trail,
     * "icidrogunner_bullet" gets single-hit reactive behaviour, and the other two use the
     * defaults. An update interval of 1 syncs their position to clients every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> STRIDER_ATTACK =
            TYPES.register("strider_attack", () -> EntityType.Builder.of(IceSquadProjectileEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("strider_attack")));
    /**
     * Uses the default projectile behaviour: an 80-tick lifetime, a soul fire flame trail and the
     * blue orb item.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> CRYONIC_PROJECTILE =
            TYPES.register("cryonic_projectile", () -> EntityType.Builder.of(IceSquadProjectileEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("cryonic_projectile")));
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> ALT_CRYONIC_PROJECTILE =
            TYPES.register("alt_cryonic_projectile", () -> EntityType.Builder.of(IceSquadProjectileEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("alt_cryonic_projectile")));
    /**
     * The id "icidrogunner_bullet" is what makes IceSquadProjectileEntity.reactive() return true,
     * so renaming it changes how the bullet behaves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IceSquadProjectileEntity>> GUNNER_BULLET =
            TYPES.register("icidrogunner_bullet", () -> EntityType.Builder.of(IceSquadProjectileEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .setShouldReceiveVelocityUpdates(true)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ThermalShockReforged.entityKey("icidrogunner_bullet")));

    private IceSquadContent() {
    }

    /**
     * Must be given the mod event bus. The four registers and the attribute and payload listeners
     * go there, while join goes on the global NeoForge bus because EntityJoinLevelEvent is a game
     * event.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(IceSquadContent::attributes);
        bus.addListener(StriderFirePayload::register);
        NeoForge.EVENT_BUS.addListener(IceSquadContent::join);
    }

    /**
     * Adds an attribute supplier for each of the five living types declared as MONSTER; vanilla
     * cannot create a living entity that has none. The four projectile types and the deployment
     * task are not living, so they get no entry.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(GRUNT.get(), IcidrogruntEntity.createAttributes().build());
        event.put(STRIDER.get(), IcidrostriderEntity.createAttributes().build());
        event.put(DROP_POD.get(), BlizzardDropPodEntity.createAttributes().build());
        // Gunner and burner share a class, and the 0 or 1 passed here is the only difference
        // between their attribute sets.
        event.put(GUNNER.get(), BastionEntity.createAttributes(0).build());
        event.put(BURNER.get(), BastionEntity.createAttributes(1).build());
    }

    /**
     * Runs on both sides but acts only on the server level. It fires whenever an entity enters a
     * level, including when it is loaded from a chunk, so configured values are applied again on
     * every load.
     */
    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel) {
            if (event.getEntity() instanceof BastionEntity boss) {
                boss.applyConfiguredAttributes();
            } else if (event.getEntity() instanceof BlizzardDropPodEntity pod) {
                pod.applyConfiguredAttributes();
            }
        }
    }
}
