/*
 * Registers the benzor entity type and its spawn egg through deferred registers, and hooks them,
 * the benzor menus and the entity's attribute set onto an event bus. register must run with the
 * mod bus during startup; BENZOR.get() and the egg resolve only after registration has fired.
 */
package com.hp.thermalshockreforged.entity.benzor;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenus;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BenzorContent {

  private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

  private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

  public static final DeferredHolder<EntityType<?>, EntityType<BenzorEntity>> BENZOR = TYPES.register(
      "benzor",
      () -> EntityType.Builder.of(BenzorEntity::new, MobCategory.MONSTER).sized(3f, 3.3f).fireImmune().setShouldReceiveVelocityUpdates(true)
          .clientTrackingRange(64).updateInterval(3).build(ThermalShockReforged.entityKey("benzor")));

  static {
    // BENZOR.get() sits inside the supplier, so the entity type is looked up when the egg is
    // built, not when this class loads.
    ITEMS.register(
        "benzor_spawn_egg",
        () -> new SpawnEggItem(ModRegistration.item().spawnEgg(BENZOR.get())));
  }

  public static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  public static void register(IEventBus bus) {
    TYPES.register(bus);
    ITEMS.register(bus);
    BenzorMenus.register(bus);
    // Supplies the attribute set that every living entity type needs before it can exist in a
    // world.
    bus.addListener(BenzorContent::attributes);
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    event.put(BENZOR.get(), BenzorEntity.createAttributes().build());
  }

  private BenzorContent() {}
}
