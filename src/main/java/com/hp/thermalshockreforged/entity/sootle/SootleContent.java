/*
 * Registers the two sootle entity types and the spawn egg under the "thermal_shock_reforged"
 * namespace, and gives both types the same attribute set from AbstractSootleEntity. It also turns
 * any attack attempt made by a sootle into that sootle's own timed action. register must receive
 * the mod event bus, while the attack listener goes on the global NeoForge bus.
 */
package com.hp.thermalshockreforged.entity.sootle;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SootleContent {
	private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
		Registries.ENTITY_TYPE,
		"thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

	/**
	 * Both types are fire-immune, 0.6 by 1.8 blocks, and tracked identically; they differ only in
	 * the entity class they construct.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SootleEntity>> SOOTLE = TYPES.register("sootle", () -> EntityType.Builder
		.of(SootleEntity::new, MobCategory.MONSTER)
		.fireImmune()
		.sized(0.6F, 1.8F)
		.clientTrackingRange(64)
		.updateInterval(3)
		.build(ThermalShockReforged.entityKey("sootle")));
	public static final DeferredHolder<EntityType<?>, EntityType<SootleIdleEntity>> SOOTLE_IDLE = TYPES.register("sootle_idle", () -> EntityType.Builder
		.of(SootleIdleEntity::new, MobCategory.MONSTER)
		.fireImmune()
		.sized(0.6F, 1.8F)
		.clientTrackingRange(64)
		.updateInterval(3)
		.build(ThermalShockReforged.entityKey("sootle_idle")));

	static {
		// Only the active SOOTLE type gets an egg. SOOTLE.get() sits inside the supplier, so it is
		// resolved during item registration rather than when this static block runs.
		ITEMS.register("sootle_spawn_egg", () -> new SpawnEggItem(ModRegistration.item()
			.spawnEgg(SOOTLE.get())));
	}

	private SootleContent() {
	}

	public static void register(IEventBus modBus) {
		TYPES.register(modBus);
		ITEMS.register(modBus);
		// Without this listener neither type would have attributes, because createAttributes is
		// only applied here.
		modBus.addListener(SootleContent::attributes);
		NeoForge.EVENT_BUS.addListener(SootleContent::attackAttempt);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(SOOTLE.get(), AbstractSootleEntity.createAttributes().build());
		event.put(SOOTLE_IDLE.get(), AbstractSootleEntity.createAttributes().build());
	}

	/**
	 * Cancelling the event replaces the normal hit: an active sootle starts its delayed strike
	 * sequence and an idle sootle starts a 10-tick conversion. Attempts by any other source are
	 * left untouched.
	 */
	private static void attackAttempt(AttackAttemptEvent event) {
		if (event.getSource().getEntity() instanceof SootleEntity sootle) {
			event.setCanceled(true);
			sootle.beginAttack(event.getEntity());
		} else if (event.getSource().getEntity() instanceof SootleIdleEntity idle) {
			event.setCanceled(true);
			idle.beginConversion(10);
		}
	}
}
