/*
 * Registers the squall entity type, its spawn egg and five squall particle types under the
 * "thermal_shock_reforged" namespace. It also hooks the attribute and spawn-placement events that
 * use the entity type. register(bus) must be given the mod event bus during mod construction,
 * before registries freeze, so that the deferred holders resolve.
 */
package com.hp.thermalshockreforged.entity.squall;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SquallContent {
  private static final DeferredRegister<EntityType<?>> TYPES =
    DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
  private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
  private static final DeferredRegister<ParticleType<?>> PARTICLES =
    DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

  /**
   * The squall is 0.6 by 1.8 blocks and immune to fire. It is tracked by clients up to 64 chunks
   * away, and its position is synced every 3 ticks.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SquallEntity>> SQUALL = TYPES.register(
    "squall",
    () -> EntityType.Builder.of(SquallEntity::new, MobCategory.MONSTER)
      .sized(0.6F, 1.8F)
      .fireImmune()
      .setShouldReceiveVelocityUpdates(true)
      .clientTrackingRange(64)
      .updateInterval(3)
      .build(ThermalShockReforged.entityKey("squall"))
  );

  /**
   * The boolean is the particle limiter override: false here and for WISP, and true for MARK,
   * BURST and BOLT, which then show regardless of the client's particle limits.
   */
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SMOKE =
    PARTICLES.register("squall_smoke", () -> new SimpleParticleType(false));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WISP =
    PARTICLES.register("squall_wisp", () -> new SimpleParticleType(false));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MARK =
    PARTICLES.register("squall_mark", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BURST =
    PARTICLES.register("squall_burst", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BOLT =
    PARTICLES.register("squall_bolt", () -> new SimpleParticleType(true));

  static {
    // The egg is registered in a static block placed after the SQUALL field, so SQUALL is already
    // assigned when the supplier later calls get().
    ITEMS.register(
      "squall_spawn_egg",
      () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SQUALL.get()))
    );
  }

  private SquallContent() {
  }

  public static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("thermal_shock_reforged", path);
  }

  /**
   * All three registers and both listeners are attached to the same bus, so calling this twice
   * would register duplicates.
   */
  public static void register(IEventBus bus) {
    TYPES.register(bus);
    ITEMS.register(bus);
    PARTICLES.register(bus);
    bus.addListener(SquallContent::attributes);
    bus.addListener(SquallContent::placements);
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    // This supplies the attribute map the game requires before any squall can spawn.
    event.put(SQUALL.get(), SquallEntity.createAttributes().build());
  }

  private static void placements(RegisterSpawnPlacementsEvent event) {
    // REPLACE overrides any earlier placement rule for the type. Squalls are placed on solid
    // ground using the motion-blocking, no-leaves heightmap.
    event.register(
      SQUALL.get(),
      SpawnPlacementTypes.ON_GROUND,
      Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
      (type, level, reason, pos, random) -> {
        // Only spawns once world progress allows it, while it rains or thunders, at Y 70 or higher
        return WorldProgressData.forGeneration(level.getLevel()).squallSpawn()
          && (level.getLevel().getWeatherData().isThundering() || level.getLevel().getWeatherData().isRaining())
          && pos.getY() >= 70;
      },
      RegisterSpawnPlacementsEvent.Operation.REPLACE
    );
  }
}
