/*
 * Registers the boss, NPC and task entity types under the thermal_shock_reforged namespace through
 * a deferred register, and supplies attributes for the boss and the NPC. A game-bus listener turns
 * attack attempts whose source is a HuntressBossEntity into beginAttack calls, so the boss's
 * attacks all start in one place. register must be given the mod bus for the types, menus and
 * attributes to take effect.
 */
package com.hp.thermalshockreforged.entity.huntress;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressEntity;
import com.hp.thermalshockreforged.content.npc.huntress.HuntressMenus;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the Huntress boss, NPC and hidden task entity types. */
public final class HuntressContent {
	private static final DeferredRegister<EntityType<?>> TYPES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

	public static final DeferredHolder<EntityType<?>, EntityType<HuntressBossEntity>> BOSS =
			TYPES.register("huntress_boss", () -> EntityType.Builder.of(HuntressBossEntity::new, MobCategory.MONSTER)
					.sized(1.2F, 4.4F).setShouldReceiveVelocityUpdates(true).clientTrackingRange(64).updateInterval(3)
					.build(ThermalShockReforged.entityKey("huntress_boss")));

	/**
	 * Same size as the boss but fire immune.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HuntressEntity>> NPC =
			TYPES.register("huntress", () -> EntityType.Builder.of(HuntressEntity::new, MobCategory.MONSTER)
					.sized(1.2F, 4.4F).fireImmune().setShouldReceiveVelocityUpdates(true)
					.clientTrackingRange(64).updateInterval(3)
					.build(ThermalShockReforged.entityKey("huntress")));

	/**
	 * Near-invisible helper: 0.01 in size, not summonable, and with a client tracking range of 0.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<HuntressTaskEntity>> TASK =
			TYPES.register("huntress_task", () -> EntityType.Builder.of(HuntressTaskEntity::new, MobCategory.MISC)
					.sized(0.01F, 0.01F).noSummon().fireImmune().clientTrackingRange(0).updateInterval(20)
					.build(ThermalShockReforged.entityKey("huntress_task")));

	public static Identifier id(final String path) {
		return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
	}

	/**
	 * Registry, menus and attributes go on the mod bus; attack attempts arrive on the game bus.
	 */
	public static void register(final IEventBus bus) {
		TYPES.register(bus);
		HuntressMenus.register(bus);
		bus.addListener(HuntressContent::attributes);
		NeoForge.EVENT_BUS.addListener(HuntressContent::attack);
	}

	private static void attributes(final EntityAttributeCreationEvent event) {
		// The task type gets no attribute entry here.
		event.put(BOSS.get(), HuntressBossEntity.createAttributes().build());
		event.put(NPC.get(), HuntressEntity.createAttributes().build());
	}

	private static void attack(final AttackAttemptEvent event) {
		// Server-side attempts by the boss are canceled and replaced with beginAttack against the
		// attempted target.
		if (!event.getEntity().level().isClientSide() && event.getSource().getEntity() instanceof HuntressBossEntity owner) {
			event.setCanceled(true);
			owner.beginAttack(event.getEntity());
		}
	}

	private HuntressContent() {}
}
