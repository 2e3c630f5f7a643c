/*
 * Builds deferred registers for entity types, items and particles in the thermal_shock_reforged
 * namespace, fills them through static field initializers and a static block, and attaches them to
 * the mod bus in register. The same register call adds the attribute and spawn-placement listeners
 * to the mod bus and the attack listener to the global NeoForge bus. Entity types are looked up
 * only through their holders' get(), inside suppliers or event handlers, so nothing resolves
 * during class initialization. The package-private helpers give and hasType serve the entity
 * classes, such as the snobol's item conversion and its flee filter.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;

import java.util.Set;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the snobol family of entities, their items and particles.
 */
public final class SnobolContent {

  private static final DeferredRegister<EntityType<?>> TYPES =
      DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
  private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");
  private static final DeferredRegister<ParticleType<?>> PARTICLES =
      DeferredRegister.create(Registries.PARTICLE_TYPE, "thermal_shock_reforged");

  /**
   * The three mob types share a 0.7 by 0.7 box, a client tracking range of 64 and an update
   * interval of 3 ticks; only the category differs between them.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SnobolEntity>> SNOBOL = TYPES.register("snobol",
      () -> EntityType.Builder.of(SnobolEntity::new, MobCategory.AMBIENT)
          .sized(0.7f, 0.7f).clientTrackingRange(64).updateInterval(3)
          .build(ThermalShockReforged.entityKey("snobol")));
  public static final DeferredHolder<EntityType<?>, EntityType<ExplosiveSnobolEntity>> EXPLOSIVE_SNOBOL =
      TYPES.register("explosive_snobol", () -> EntityType.Builder.of(ExplosiveSnobolEntity::new, MobCategory.AMBIENT)
          .sized(0.7f, 0.7f).clientTrackingRange(64).updateInterval(3)
          .build(ThermalShockReforged.entityKey("explosive_snobol")));
  /**
   * MONSTER, unlike the two AMBIENT snobols, so siibols are counted against the hostile mob cap.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SiibolEntity>> SIIBOL = TYPES.register("siibol",
      () -> EntityType.Builder.of(SiibolEntity::new, MobCategory.MONSTER)
          .sized(0.7f, 0.7f).clientTrackingRange(64).updateInterval(3)
          .build(ThermalShockReforged.entityKey("siibol")));
  /**
   * A 0.01 box and fire immunity keep the blast from colliding with or burning in the world; MISC
   * keeps it out of mob spawning counts.
   */
  public static final DeferredHolder<EntityType<?>, EntityType<SnobolBlastEntity>> BLAST =
      TYPES.register("snobol_blast", () -> EntityType.Builder.of(SnobolBlastEntity::new, MobCategory.MISC)
          .sized(0.01f, 0.01f).fireImmune().clientTrackingRange(64).updateInterval(3)
          .build(ThermalShockReforged.entityKey("snobol_blast")));

  /**
   * The false flag leaves the client's normal particle distance limit in force for toxic bubbles.
   */
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TOXIC_BUBBLE =
      PARTICLES.register("toxic_bubble", () -> new SimpleParticleType(false));
  public static final DeferredItem<Item> ANTITOXIN = ITEMS.register("antitoxin", AntitoxinItem::new);
  public static final DeferredItem<Item> BUCKET_OF_SIIBOL = ITEMS.register("bucket_of_siibol",
      BucketOfSiibolItem::new);

  static {
    // Eggs are registered without keeping a handle; SNOBOL.get() runs only when the item supplier
    // is invoked, not when this class loads.
    ITEMS.register("snobol_spawn_egg",
        () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SNOBOL.get())));
    ITEMS.register("explosive_snobol_spawn_egg",
        () -> new SpawnEggItem(ModRegistration.item().spawnEgg(EXPLOSIVE_SNOBOL.get())));
    ITEMS.register("siibol_spawn_egg",
        () -> new SpawnEggItem(ModRegistration.item().spawnEgg(SIIBOL.get())));
  }

  private SnobolContent() {
  }

  /**
   * Inventory.add lowers the stack's count by what it placed, so only the leftover part is dropped
   * when the inventory fills.
   */
  static void give(Player player, ItemStack stack) {
    if (!player.getInventory().add(stack)) {
      player.drop(stack, false);
    }
  }

  /**
   * Compares full ids, so hasType(e, "monolith") matches only thermal_shock_reforged:monolith and
   * never a same-named type from another namespace.
   */
  static boolean hasType(LivingEntity entity, String path) {
    return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
        .equals(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
  }

  public static void register(IEventBus bus) {
    // The registers must be attached before the bus fires registry events, otherwise the holders
    // above never resolve.
    TYPES.register(bus);
    ITEMS.register(bus);
    PARTICLES.register(bus);
    bus.addListener(SnobolContent::attributes);
    bus.addListener(SnobolContent::placements);
    // Attack attempts are fired on the game bus, not the mod bus, hence the separate listener
    // target.
    NeoForge.EVENT_BUS.addListener(SnobolContent::incomingDamage);
  }

  /**
   * A siibol attacking anything but another siibol casts at the target instead of dealing the hit.
   */
  private static void incomingDamage(AttackAttemptEvent event) {
    if (event.getSource().getEntity() instanceof SiibolEntity caster
        && !(event.getEntity() instanceof SiibolEntity)) {
      // Cancelling drops the hit entirely; a siibol hitting another siibol skips this branch and
      // deals normal damage.
      event.setCanceled(true);
      caster.beginCast(event.getEntity());
    }
  }

  private static void attributes(EntityAttributeCreationEvent event) {
    // BLAST gets no attribute set here; the three mob types each supply their own builder.
    event.put(SNOBOL.get(), SnobolEntity.createAttributes().build());
    event.put(EXPLOSIVE_SNOBOL.get(), ExplosiveSnobolEntity.createAttributes().build());
    event.put(SIIBOL.get(), SiibolEntity.createAttributes().build());
  }

  /**
   * REPLACE discards any earlier predicate for these types; EXPLOSIVE_SNOBOL has no placement here
   * and appears only through conversion or its egg.
   */
  private static void placements(RegisterSpawnPlacementsEvent event) {
    event.register(SNOBOL.get(), SpawnPlacementTypes.NO_RESTRICTIONS,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        (type, level, reason, pos, random) -> {
          // The block directly under the spawn position decides the outcome.
          Identifier id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
          // Snobols need one of four snowy blocks plus sky access: snowy_shale open to the sky
          // passes, the same block under a roof fails.
          return id.getNamespace().equals("thermal_shock_reforged")
              && Set.of("snowy_shale", "grassy_shale", "snowy_cobalt", "snowy_sanctum_bricks")
                  .contains(id.getPath())
              && level.canSeeSkyFromBelowWater(pos);
        }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    event.register(SIIBOL.get(), SpawnPlacementTypes.ON_GROUND,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        (type, level, reason, pos, random) -> {
          Identifier id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos.below()).getBlock());
          // Siibols need plain shale, a non-peaceful world and the same darkness test vanilla
          // monsters use.
          return id.getNamespace().equals("thermal_shock_reforged")
              && id.getPath().equals("shale")
              && level.getDifficulty() != Difficulty.PEACEFUL
              && Monster.isDarkEnoughToSpawn(level, pos, random);
        }, RegisterSpawnPlacementsEvent.Operation.REPLACE);
  }
}
