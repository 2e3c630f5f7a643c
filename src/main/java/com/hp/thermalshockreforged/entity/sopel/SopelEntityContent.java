/*
 * Registers the boss entity type and its default attributes. It also adds game-bus handlers that
 * turn the boss's attacks into displacement and count down the owner cooldown. register must be
 * given the mod bus, which gets the deferred register and attribute listener. OWNER_COOLDOWN is
 * the persistent-data key also used by displace: displace sets it, tickOwnerCooldown counts it
 * down each tick and removes it at zero, and clearOwnerCooldown removes it at once.
 */
package com.hp.thermalshockreforged.entity.sopel;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SopelEntityContent {
  static final String OWNER_COOLDOWN = "thermal_shock_reforged:SopelOwnerCooldown";
  private static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
  public static final DeferredHolder<EntityType<?>, EntityType<HighDirectorSopelEntity>> SOPEL =
      TYPES.register(
          "high_director_sopel",
          () ->
              EntityType.Builder.of(HighDirectorSopelEntity::new, MobCategory.MONSTER)
                  .sized(0.7f, 3.0f)
                  .setShouldReceiveVelocityUpdates(true)
                  .clientTrackingRange(64)
                  .updateInterval(3)
                  .build(ThermalShockReforged.entityKey("high_director_sopel")));

  public static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  public static void register(IEventBus bus) {
    TYPES.register(bus);
    bus.addListener(SopelEntityContent::attributes);
    NeoForge.EVENT_BUS.addListener(SopelEntityContent::attack);
    NeoForge.EVENT_BUS.addListener(SopelEntityContent::tickOwnerCooldown);
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    event.put(SOPEL.get(), HighDirectorSopelEntity.createAttributes().build());
  }

  private static void attack(AttackAttemptEvent event) {
    Entity owner = event.getSource().getEntity();
    // Only attacks whose direct entity is the boss and that have a causing entity are handled;
    // that owner may be the boss itself or another entity.
    if (owner == null || !(event.getSource().getDirectEntity() instanceof HighDirectorSopelEntity))
      return;
    // Cancelled on both sides so no damage is dealt; displacement runs only on the server.
    event.setCanceled(true);
    if (!event.getEntity().level().isClientSide())
      ((HighDirectorSopelEntity) event.getSource().getDirectEntity())
          .displace(event.getEntity(), owner);
  }

  private static void tickOwnerCooldown(EntityTickEvent.Pre event) {
    if (!(event.getEntity() instanceof LivingEntity living)
        || living instanceof HighDirectorSopelEntity
        || living.level().isClientSide()) return;
    CompoundTag data = living.getPersistentData();
    // Entities without the key are skipped, so the tag exists only while a cooldown runs.
    if (!data.contains(OWNER_COOLDOWN)) return;
    // Stored values are clamped before the count: 1 becomes 0 and is removed, and a negative value
    // is removed at once.
    int remaining = Math.clamp(data.getIntOr(OWNER_COOLDOWN, 0), 0, 72000) - 1;
    if (remaining > 0) data.putInt(OWNER_COOLDOWN, remaining);
    else data.remove(OWNER_COOLDOWN);
  }

  public static boolean clearOwnerCooldown(LivingEntity living) {
    CompoundTag data = living.getPersistentData();
    // Returns true only when a server-side cooldown was actually removed, as removeAllEffects does
    // on the boss.
    if (!living.level().isClientSide() && data.contains(OWNER_COOLDOWN)) {
      data.remove(OWNER_COOLDOWN);
      return true;
    }
    return false;
  }

  private SopelEntityContent() {}
}
