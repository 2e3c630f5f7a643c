/*
 * Declares the mod's weapon content (items, entity types, particle types and mob effects), each
 * through a deferred register under the thermal_shock_reforged namespace, with public holders that
 * other code reads once the registries are filled. register has to be called with the mod event
 * bus before the registries are built. It attaches the four registers and the attribute listener
 * to that bus, and puts the held-weapon handlers and server lifecycle handlers on the game bus.
 * Each server tick prunes the animation state held by the animated weapon items, and a server stop
 * clears it. Static fields initialize top to bottom, so each register must be declared above the
 * first holder that uses it.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.projectile.LiteprismDiskProjectileEntity;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;
import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;
import com.hp.thermalshockreforged.entity.weaponcore.SupernovaBlastEntity;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WeaponContent {
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
	/**
	 * The suppliers handed to this register run only when the entity type registry event fires, so
	 * no EntityType is built when this class loads.
	 */
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister<ParticleType<?>> PARTICLES =
			DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_FERRO =
			PARTICLES.register("hit_ferro", () -> new SimpleParticleType(true));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HIT_CLORO =
			PARTICLES.register("hit_cloro", () -> new SimpleParticleType(true));
	/**
	 * The boolean passed to SimpleParticleType is vanilla's override-limiter flag. Every particle
	 * type here sets it to true except this one.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLUE_PLUS_BLAST =
			PARTICLES.register("blue_plus_blast", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_SPLATTER =
			PARTICLES.register("blood_splatter", () -> new SimpleParticleType(true));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PRISM_CLUSTER =
			PARTICLES.register("prism_cluster", () -> new SimpleParticleType(true));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LITEPRISM_BEAM =
			PARTICLES.register("liteprism_beam", () -> new SimpleParticleType(true));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LITEPRISM_FLARE =
			PARTICLES.register("liteprism_flare", () -> new SimpleParticleType(true));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LITEPRISM_SPARK =
			PARTICLES.register("liteprism_spark", () -> new SimpleParticleType(true));

	/**
	 * An item holder resolves to its registered instance only after the item registry event, so
	 * get() must not be called earlier. This is why pruneAnimations and clearAnimations are
	 * reached only from server events.
	 */
	public static final DeferredItem<LiteprismDiskItem> LITEPRISM_DISK =
			ITEMS.register("liteprism_disk", LiteprismDiskItem::new);

	public static final DeferredItem<LiteprismSwordItem> LITEPRISM_SWORD =
			ITEMS.register("liteprism_sword", LiteprismSwordItem::new);

	/**
	 * A living entity in the MONSTER category, 0.8 blocks square and immune to fire.
	 * clientTrackingRange is counted in chunks, and updateInterval 3 sends its position every
	 * third tick. Because it is a living type, it needs the attribute set supplied in
	 * coreAttributes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PrismaticSupernovaEntity>> PRISMATIC_SUPERNOVA =
			TYPES.register("prismatic_supernova", () -> EntityType.Builder.of(PrismaticSupernovaEntity::new, MobCategory.MONSTER).sized(0.8F, 0.8F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("prismatic_supernova")));

	/**
	 * Task-style helper entity. noSummon keeps it out of the summon command, the 0.01 size makes
	 * its box negligible, and a tracking range of 0 means clients effectively never track it. The
	 * registry path carries a _task suffix that the field name lacks, and the key given to
	 * entityKey must stay equal to that path.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SupernovaBlastEntity>> SUPERNOVA_BLAST =
			TYPES.register("supernova_blast_task", () -> EntityType.Builder.of(SupernovaBlastEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("supernova_blast_task")));

	/**
	 * Velocity updates with updateInterval 1 send motion every tick, so the client's copy of the
	 * disk follows the server closely while it flies.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LiteprismDiskProjectileEntity>> LITEPRISM_DISK_PROJECTILE =
			TYPES.register("liteprism_disk_projectile", () -> EntityType.Builder.of(LiteprismDiskProjectileEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(1).build(ThermalShockReforged.entityKey("liteprism_disk_projectile")));

	/**
	 * Same task pattern as SUPERNOVA_BLAST. Every later _task registration repeats these exact
	 * builder settings.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<DiskResonanceEntity>> DISK_RESONANCE =
			TYPES.register("disk_resonance_task", () -> EntityType.Builder.of(DiskResonanceEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("disk_resonance_task")));

	public static final DeferredItem<BuzzsawItem> BUZZSAW =
			ITEMS.register("buzzsaw", BuzzsawItem::new);

	public static final DeferredItem<LiteprismLaserItem> LITEPRISM_LASER =
			ITEMS.register("liteprism_laser", LiteprismLaserItem::new);

	public static final DeferredItem<CoreEjectFlareGunItem> CORE_EJECT_FLARE_GUN =
			ITEMS.register("core_eject_flare_gun", CoreEjectFlareGunItem::new);

	/**
	 * Second living type, 0.6 blocks and not fire-immune. Like the supernova it gets its
	 * attributes from coreAttributes, and a living type without them has no default attribute set.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<FlareGunCoreEntity>> FLARE_GUN_CORE =
			TYPES.register("flare_gun_core", () -> EntityType.Builder.of(FlareGunCoreEntity::new, MobCategory.MONSTER).sized(0.6F, 0.6F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("flare_gun_core")));

	public static final DeferredHolder<EntityType<?>, EntityType<FlareGunCycleEntity>> FLARE_GUN_CYCLE =
			TYPES.register("flare_gun_cycle_task", () -> EntityType.Builder.of(FlareGunCycleEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("flare_gun_cycle_task")));

	public static final DeferredHolder<EntityType<?>, EntityType<BuzzsawSweepEntity>> BUZZSAW_SWEEP =
			TYPES.register("buzzsaw_sweep_task", () -> EntityType.Builder.of(BuzzsawSweepEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("buzzsaw_sweep_task")));

	public static final DeferredHolder<EntityType<?>, EntityType<BladeImpactEntity>> BLADE_IMPACT =
			TYPES.register("blade_impact_task", () -> EntityType.Builder.of(BladeImpactEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("blade_impact_task")));

	public static final DeferredItem<ZerkerGauntletItem> TITANIUM_MACE =
			ITEMS.register("titanium_mace", ZerkerGauntletItem::new);

	public static final DeferredItem<CarborGlItem> CARBOR_GL =
			ITEMS.register("carbor_gl", CarborGlItem::new);

	public static final DeferredItem<VolcanoItem> VOLCANO =
			ITEMS.register("volcano", VolcanoItem::new);

	/**
	 * Both thermoblasters share one class with different constructor flags. Each registration
	 * builds its own instance, so pruneAnimations and clearAnimations call each one separately.
	 */
	public static final DeferredItem<ThermoblasterItem> COBALT_THERMOBLASTER =
			ITEMS.register("cobalt_thermoblaster", () -> new ThermoblasterItem(false));

	public static final DeferredItem<ThermoblasterItem> ZENITH_THERMOBLASTER =
			ITEMS.register("zenith_thermoblaster", () -> new ThermoblasterItem(true));

	public static final DeferredHolder<EntityType<?>, EntityType<ThermoblasterBurstEntity>> THERMOBLASTER_BURST =
			TYPES.register("thermoblaster_burst_task", () -> EntityType.Builder.of(ThermoblasterBurstEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("thermoblaster_burst_task")));

	public static final DeferredHolder<EntityType<?>, EntityType<VolcanoBurstEntity>> VOLCANO_BURST =
			TYPES.register("volcano_burst_task", () -> EntityType.Builder.of(VolcanoBurstEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("volcano_burst_task")));

	public static final DeferredItem<ElementalBladeItem> SHOCK_STICK =
			ITEMS.register("shock_stick", () -> new ElementalBladeItem(ElementalBladeItem.Kind.SHOCK_STICK));

	public static final DeferredItem<ElementalBladeItem> KNIGHTS_EDGE =
			ITEMS.register("knights_edge", () -> new ElementalBladeItem(ElementalBladeItem.Kind.KNIGHTS_EDGE));

	public static final DeferredHolder<EntityType<?>, EntityType<MagneticCycleSoundEntity>> MAGNETIC_CYCLE_SOUND =
			TYPES.register("magnetic_cycle_sound_task", () -> EntityType.Builder.of(MagneticCycleSoundEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("magnetic_cycle_sound_task")));

	public static final DeferredItem<MagneticCrossbowItem> MAGNETIC_CROSSBOW =
			ITEMS.register("magnetic_crossbow", () -> new MagneticCrossbowItem());

	/**
	 * The same class as MAGNETIC_CROSSBOW, but built through the boolean constructor instead of
	 * the no-argument one. As a separate instance, it also appears separately in both animation
	 * lists.
	 */
	public static final DeferredItem<MagneticCrossbowItem> ZENITH_CROSSBOW =
			ITEMS.register("zenith_crossbow", () -> new MagneticCrossbowItem(true));

	/**
	 * Built by bullet, which runs during this class's static initialization. That works only
	 * because TYPES is already assigned above. Both bullet kinds share FirearmBulletEntity and
	 * differ only in id.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<FirearmBulletEntity>> FLINTSTEEL_RIFLE_BULLET = bullet("flintsteel_rifle_bullet");

	public static final DeferredHolder<EntityType<?>, EntityType<FirearmBulletEntity>> HAILFALL_BULLET = bullet("hailfall_bullet");

	public static final DeferredHolder<EntityType<?>, EntityType<RifleCycleSoundEntity>> RIFLE_CYCLE_SOUND =
			TYPES.register("rifle_cycle_sound_task", () -> EntityType.Builder.of(RifleCycleSoundEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("rifle_cycle_sound_task")));

	public static final DeferredHolder<EntityType<?>, EntityType<SpeleothemSoundEntity>> SPELEOTHEM_SOUND =
			TYPES.register("speleothem_sound_task", () -> EntityType.Builder.of(SpeleothemSoundEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("speleothem_sound_task")));

	/**
	 * The rifle and Hailfall share FirearmItem, split by the constructor flag, and each is pruned
	 * and cleared on its own.
	 */
	public static final DeferredItem<FirearmItem> FLINTSTEEL_RIFLE =
			ITEMS.register("flintsteel_rifle", () -> new FirearmItem(false));

	public static final DeferredItem<FirearmItem> HAILFALL =
			ITEMS.register("hailfall", () -> new FirearmItem(true));

	public static final DeferredItem<SpearItem> SPELEOTHEM =
			ITEMS.register("speleothem", () -> new SpearItem(SpearItem.Kind.SPELEOTHEM));

	public static final DeferredItem<SpearItem> RUBY_SPEAR =
			ITEMS.register("ruby_spear", () -> new SpearItem(SpearItem.Kind.RUBY));

	public static final DeferredItem<SpearItem> CARBORUNDUM_SPEAR =
			ITEMS.register("carborundum_spear", () -> new SpearItem(SpearItem.Kind.CARBORUNDUM));

	public static final DeferredItem<SpearItem> BLOODSTONE_HALBERD =
			ITEMS.register("bloodstone_halberd", () -> new SpearItem(SpearItem.Kind.BLOODSTONE_HALBERD));

	public static final DeferredItem<SpearItem> CARBORUNDUM_HALBERD =
			ITEMS.register("carborundum_halberd", () -> new SpearItem(SpearItem.Kind.CARBORUNDUM_HALBERD));

	public static final DeferredItem<SpearItem> HI_VOLT_LANCE =
			ITEMS.register("hi_volt_lance", () -> new SpearItem(SpearItem.Kind.HI_VOLT));

	public static final DeferredHolder<EntityType<?>, EntityType<HiVoltPulseEntity>> HI_VOLT_PULSE =
			TYPES.register("hi_volt_pulse_task", () -> EntityType.Builder.of(HiVoltPulseEntity::new, MobCategory.MISC).noSummon().sized(0.01F, 0.01F).clientTrackingRange(0).updateInterval(20).build(ThermalShockReforged.entityKey("hi_volt_pulse_task")));

	public static final DeferredItem<ZapGauntletItem> ZAP_GAUNTLET =
			ITEMS.register("zap_gauntlet", ZapGauntletItem::new);

	public static final DeferredItem<RustyEdgeItem> RUSTY_EDGE =
			ITEMS.register("rusty_edge", RustyEdgeItem::new);

	public static final DeferredItem<BlindingLanternItem> BLINDING_LANTERN =
			ITEMS.register("blinding_lantern", BlindingLanternItem::new);

	public static final DeferredItem<ThistleBowItem> THISTLE_BOW =
			ITEMS.register("thistle_bow", ThistleBowItem::new);

	public static final DeferredItem<SimpleElementalWeaponItem> FROZEN_BLADE =
			ITEMS.register("frozen_blade", () -> new SimpleElementalWeaponItem("frozen_blade"));

	public static final DeferredItem<SimpleElementalWeaponItem> MOLTEN_BAT =
			ITEMS.register("molten_bat", () -> new SimpleElementalWeaponItem("molten_bat"));

	/**
	 * The six-argument SickleItem constructor is used here and for the carborundum sickle, while
	 * the ruby and bloodstone sickles use the four-argument one.
	 */
	public static final DeferredItem<SickleItem> STRATOSILVER_SICKLE =
			ITEMS.register("stratosilver_sickle", () -> new SickleItem("stratosilver_sickle", 5800, 50.0f, "stratus_alloy", 4.0f, 8));

	/**
	 * Declared above the two effect holders on purpose. If it were moved below them, their
	 * register calls would read a null field and class initialization would fail.
	 */
	private static final DeferredRegister<MobEffect> EFFECTS =
			DeferredRegister.create(Registries.MOB_EFFECT, "thermal_shock_reforged");

	/**
	 * The registry path sickle_wound_buildup differs from the field name, so lookups by id must
	 * use the path.
	 */
	public static final DeferredHolder<MobEffect, MobEffect> SICKLE_WOUND =
			EFFECTS.register("sickle_wound_buildup", SickleItem.WoundEffect::new);

	public static final DeferredHolder<MobEffect, MobEffect> LITEPRISM_BUILDUP =
			EFFECTS.register("liteprism_buildup", LiteprismBuildupEffect::new);

	public static final DeferredItem<SickleItem> RUBY_SICKLE =
			ITEMS.register("ruby_sickle", () -> new SickleItem("ruby_sickle", 1200, 10.0f, "ruby"));

	public static final DeferredItem<SickleItem> BLOODSTONE_SICKLE =
			ITEMS.register("bloodstone_sickle", () -> new SickleItem("bloodstone_sickle", 1500, 8.0f, "bloodstone"));

	public static final DeferredItem<SickleItem> CARBORUNDUM_SICKLE =
			ITEMS.register("carborundum_sickle", () -> new SickleItem("carborundum_sickle", 900, 15.0f, "carborundum", 4.5f, 16));

	/**
	 * Holds only static registrations, so it is never instantiated.
	 */
	private WeaponContent() {
	}

	/** Registers a small, fast-updating MISC bullet entity type under the given id. */
	private static DeferredHolder<EntityType<?>, EntityType<FirearmBulletEntity>> bullet(String id) {
		// Registers under the same id it passes to entityKey, keeping the registry path and the
		// key equal. The settings match the disk projectile: 0.5 size, tracked 64 chunks, with
		// motion sent every tick.
		return TYPES.register(id, () -> EntityType.Builder.of(FirearmBulletEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(1).build(ThermalShockReforged.entityKey(id)));
	}

	/**
	 * The four register calls only hook each register to the mod bus; the registry events decide
	 * when entries are actually created. Each addListener call takes its event type from the
	 * referenced method's parameter.
	 */
	public static void register(IEventBus bus) {
		ITEMS.register(bus);
		EFFECTS.register(bus);
		TYPES.register(bus);
		PARTICLES.register(bus);
		// coreAttributes goes on the mod bus passed in, because EntityAttributeCreationEvent is
		// fired there and would never reach a game-bus listener.
		bus.addListener(WeaponContent::coreAttributes);
		// The HeldWeaponState handlers and the two server handlers below go on the global game bus
		// instead, where per-tick, join, attack, interact and server lifecycle events are fired.
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(HeldWeaponState::tick);
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(HeldWeaponState::join);
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(HeldWeaponState::attack);
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(HeldWeaponState::interact);
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(HeldWeaponState::interactSpecific);
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(WeaponContent::serverTick);
		net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(WeaponContent::serverStopped);
	}

	/** Prunes each animated weapon's animation state; called every server tick. */
	public static void pruneAnimations() {
		// Lists 21 items. Weapons missing here, such as the disk, sword, elemental blades, rusty
		// edge, frozen blade, molten bat and the sickles, get no pruning. A newly animated weapon
		// therefore has to be added both here and in clearAnimations.
		THISTLE_BOW.get().pruneAnimations();
		CARBOR_GL.get().pruneAnimations();
		CORE_EJECT_FLARE_GUN.get().pruneAnimations();
		LITEPRISM_LASER.get().pruneAnimations();
		BUZZSAW.get().pruneAnimations();
		COBALT_THERMOBLASTER.get().pruneAnimations();
		ZENITH_THERMOBLASTER.get().pruneAnimations();
		HI_VOLT_LANCE.get().pruneAnimations();
		TITANIUM_MACE.get().pruneAnimations();
		VOLCANO.get().pruneAnimations();
		MAGNETIC_CROSSBOW.get().pruneAnimations();
		ZENITH_CROSSBOW.get().pruneAnimations();
		BLINDING_LANTERN.get().pruneAnimations();
		ZAP_GAUNTLET.get().pruneAnimations();
		FLINTSTEEL_RIFLE.get().pruneAnimations();
		HAILFALL.get().pruneAnimations();
		SPELEOTHEM.get().pruneAnimations();
		RUBY_SPEAR.get().pruneAnimations();
		CARBORUNDUM_SPEAR.get().pruneAnimations();
		BLOODSTONE_HALBERD.get().pruneAnimations();
		CARBORUNDUM_HALBERD.get().pruneAnimations();
	}

	/** Drops each animated weapon's animation state when the server stops. */
	public static void clearAnimations() {
		// Same 21 items in the same order as pruneAnimations, and the two lists must stay matched.
		// Otherwise a weapon pruned every tick would keep its state across a server restart.
		THISTLE_BOW.get().clearAnimations();
		CARBOR_GL.get().clearAnimations();
		CORE_EJECT_FLARE_GUN.get().clearAnimations();
		LITEPRISM_LASER.get().clearAnimations();
		BUZZSAW.get().clearAnimations();
		COBALT_THERMOBLASTER.get().clearAnimations();
		ZENITH_THERMOBLASTER.get().clearAnimations();
		HI_VOLT_LANCE.get().clearAnimations();
		TITANIUM_MACE.get().clearAnimations();
		VOLCANO.get().clearAnimations();
		MAGNETIC_CROSSBOW.get().clearAnimations();
		ZENITH_CROSSBOW.get().clearAnimations();
		BLINDING_LANTERN.get().clearAnimations();
		ZAP_GAUNTLET.get().clearAnimations();
		FLINTSTEEL_RIFLE.get().clearAnimations();
		HAILFALL.get().clearAnimations();
		SPELEOTHEM.get().clearAnimations();
		RUBY_SPEAR.get().clearAnimations();
		CARBORUNDUM_SPEAR.get().clearAnimations();
		BLOODSTONE_HALBERD.get().clearAnimations();
		CARBORUNDUM_HALBERD.get().clearAnimations();
	}

	private static void coreAttributes(EntityAttributeCreationEvent event) {
		// Both living types must be covered here. Each gets the attribute set built from its own
		// createAttributes, keyed by the resolved entity type, which is available because this
		// event fires after registration.
		event.put(PRISMATIC_SUPERNOVA.get(), PrismaticSupernovaEntity.createAttributes().build());
		event.put(FLARE_GUN_CORE.get(), FlareGunCoreEntity.createAttributes().build());
	}

	private static void serverTick(ServerTickEvent.Post event) {
		// ServerTickEvent.Post fires after the server's work for the tick, so pruning sees the
		// state left by the tick that just ran.
		pruneAnimations();
	}

	private static void serverStopped(ServerStoppedEvent event) {
		// Registered items outlive any one server in the same game process, so their animation
		// state is cleared here. Without this, state from a stopped world would carry into the
		// next server started without a restart.
		clearAnimations();
	}
}
