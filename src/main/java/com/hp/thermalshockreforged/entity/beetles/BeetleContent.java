/*
 * Registers the four beetle entity types and two spawn eggs under the thermal_shock_reforged
 * namespace, and gives default attributes to the three living types. It also turns any attack
 * attempt made by a combat beetle into that beetle's skill attack. register must be called with
 * the mod event bus so the deferred registers and the attribute listener attach there; the attack
 * listener goes on the global NeoForge bus.
 */
package com.hp.thermalshockreforged.entity.beetles;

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

public final class BeetleContent {
	private static final DeferredRegister<EntityType<?>> TYPES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
	private static final DeferredRegister.Items ITEMS =
			ModRegistration.items("thermal_shock_reforged");
	public static final DeferredHolder<EntityType<?>, EntityType<BeetleCrasherEntity>> CRASHER =
			TYPES.register("beetle_crasher", () -> EntityType.Builder.of(BeetleCrasherEntity::new, MobCategory.MONSTER)
					.sized(2.0F, 1.8F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
					.build(ThermalShockReforged.entityKey("beetle_crasher")));
	public static final DeferredHolder<EntityType<?>, EntityType<BeetleThrasherEntity>> THRASHER =
			TYPES.register("beetle_thrasher", () -> EntityType.Builder.of(BeetleThrasherEntity::new, MobCategory.MONSTER)
					.sized(0.8F, 2.3F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
					.build(ThermalShockReforged.entityKey("beetle_thrasher")));
	/**
	 * Zero-size, fire-immune ambient type; it gets its own attributes from
	 * DormantBeetleCrasherEntity.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<DormantBeetleCrasherEntity>> DORMANT =
			TYPES.register("dormant_beetle_crasher", () -> EntityType.Builder.of(DormantBeetleCrasherEntity::new, MobCategory.AMBIENT)
					.sized(0.0F, 0.0F).fireImmune().setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
					.build(ThermalShockReforged.entityKey("dormant_beetle_crasher")));
	/**
	 * A tiny, non-summonable, fire-immune carrier with tracking range 0 and no attribute entry.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BeetleAttackEntity>> ATTACK =
			TYPES.register("beetle_attack", () -> EntityType.Builder.of(BeetleAttackEntity::new, MobCategory.MISC)
					.sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(0).updateInterval(20)
					.build(ThermalShockReforged.entityKey("beetle_attack")));

	static {
		// Runs when the class loads; the egg suppliers call CRASHER.get() and THRASHER.get() only
		// when the items are registered.
		ITEMS.register("beetle_crasher_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(CRASHER.get())));
		ITEMS.register("beetle_thrasher_spawn_egg", () -> new SpawnEggItem(ModRegistration.item().spawnEgg(THRASHER.get())));
	}

	/**
	 * Builds ids in the mod namespace, such as the movement-lock modifier id.
	 */
	public static Identifier id(String path) { return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path); }

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		ITEMS.register(bus);
		bus.addListener(BeetleContent::attributes);
		// Attack attempts fire on the game bus, not the mod bus.
		NeoForge.EVENT_BUS.addListener(BeetleContent::attack);
	}

	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(CRASHER.get(), BeetleCombatEntity.createAttributes(false).build());
		event.put(THRASHER.get(), BeetleCombatEntity.createAttributes(true).build());
		event.put(DORMANT.get(), DormantBeetleCrasherEntity.createAttributes().build());
	}

	private static void attack(AttackAttemptEvent event) {
		// A beetle's plain attack attempt is cancelled and replaced by its own attack skill.
		if (!event.getEntity().level().isClientSide()
				&& event.getSource().getEntity() instanceof BeetleCombatEntity owner) {
			// Cancelled on the server only; beginAttack may still decline (cooldown, dead target),
			// in which case this attempt does nothing at all.
			event.setCanceled(true);
			owner.beginAttack(event.getEntity());
		}
	}

	private BeetleContent() {}
}
